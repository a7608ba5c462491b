/*
 * Runs once the user agrees to overwrite an existing file, saving through the same static
 * saveConfigFile used when no file exists.
 */
package com.lorvarel.easyubnt;

final class ConfigOverwriteConfirm implements DoneCallback
{

    private ConfigSaveNameListener parent;
    private String                 path;

    ConfigOverwriteConfirm(ConfigSaveNameListener $parent, String $path)
    {
        this.parent = $parent;
        this.path = $path;
    }

    @Override
    public void execute()
    {
        ConfigurationUploadScreen.saveConfigFile(this.parent.screen, this.path);
    }
}
