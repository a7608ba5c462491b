package com.lorvarel.easyubnt;

/**
 * Confirm dialog
 *
 */
final class ConfigDeleteConfirm implements DoneCallback
{
    /**
     * Parent listener
     */
    private ConfigItemLongClickListener parent;
    /**
     * Index of element
     */
    private int                         index;

    /**
     * Constructor
     * @param $parent
     * @param $index
     */
    ConfigDeleteConfirm(ConfigItemLongClickListener $parent, int $index)
    {
        this.parent = $parent;
        this.index = $index;
    }

    @Override
    public void execute()
    {
        // Removes the row at the position captured on long click. The adapter then refreshes the
        // list.
        this.parent.screen.adapter.removeRow(index);
    }
}
