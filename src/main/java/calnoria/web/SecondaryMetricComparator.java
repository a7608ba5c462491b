/*
 * Sorts InfoRow objects by ascending sortKey, returning 1, 0 or -1 exactly as MetricComparator
 * does. Non-InfoRow arguments throw ClassCastException, and the device argument is unused.
 */
package calnoria.web;

import java.util.Comparator;

final class SecondaryMetricComparator
  implements Comparator
{
  SecondaryMetricComparator(CalnoriaBasicAuthDevice device)
  {
  }

  @Override
  public final int compare(Object first, Object second)
  {
    first = (InfoRow)first;
    second = (InfoRow)second;
    int i;
    if (((InfoRow)first).sortKey > ((InfoRow)second).sortKey)
      i = 1;
    else if (((InfoRow)first).sortKey == ((InfoRow)second).sortKey)
      i = 0;
    else
      i = -1;
    return i;
  }
}
