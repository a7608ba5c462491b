/*
 * A single label and value row; the warning flag is stored as highlighted, and entryOrder becomes
 * the sortKey used by the comparators.
 */
package calnoria.web;

public final class InfoRow {

	public String label;
	public String value;
	public Boolean highlighted;
	public double sortKey;

	public InfoRow(String label, String value, Boolean warning, double entryOrder) {
		this.label = label;
		this.value = value;
		highlighted = warning;
		sortKey = entryOrder;
	}
}
