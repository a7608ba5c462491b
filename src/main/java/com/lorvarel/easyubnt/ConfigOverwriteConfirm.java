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
    public void execute2()
    {
        // Runs only after the user confirms overwriting, and saves to the path checked earlier.
        this.parent.screen.saveConfig(this.path);
    }
}
