/*
 * Plain bean for one listed app, with seven string fields, each filled by its setter; only name,
 * package, icon and banner have getters.
 */
package obnoro.DSLRBlurCamera.exit;

/**
 * One app of the exit screen's lists, as the server's JSON entry gives it.
 */
public class AppInfo {
    /**
     * AppListAdapter loads the icon string as an image address with Picasso and builds a store
     * link from the package name; fields not set stay null.
     */
    private String appName, packageName, appIcon, appBanner, appRate, appDownload, catName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public void setAppRate(String appRate) {
        this.appRate = appRate;
    }

    public void setAppDownload(String appDownload) {
        this.appDownload = appDownload;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
