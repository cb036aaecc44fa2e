/*
 * Holds one installed app's identity and usage figures and lets them pass between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must stay in step because a Parcel carries no field names. The remaining members are
 * plain getters and setters over private fields that stay null, zero or false until set.
 */
package app.model;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information of installed app on a handset
 *
 */
public class AppUsageInfo implements Parcelable, AppListItem {
    // ---------- Private Members ----------
    private String appMainActivityClassName = null;
    private String appPackageName = null;
    private String applicationName = null;
    private long installationDate = 0L;
    private boolean isSystemApp = false;
    private ResolveInfo resolveInfo = null;
    private long totalTimeInForeground = 0L;
    private long lastTimeUsed = 0L;//getting the time of last use of app

    // ---------- Constructor -----------
    public AppUsageInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are reported for the
        // flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appPackageName);
        dest.writeString(this.appMainActivityClassName);
        dest.writeString(this.applicationName);
        dest.writeLong(this.installationDate);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reading constructor
        // treats any nonzero byte as true.
        dest.writeByte((byte) (isSystemApp ? 1 : 0));
        // writeValue tags the value with its type, so a null ResolveInfo is written too and is
        // read back as null.
        dest.writeValue(this.resolveInfo);
        dest.writeLong(this.totalTimeInForeground);
        dest.writeLong(this.lastTimeUsed);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: package name, main activity class name,
     * application name, install date, system flag, ResolveInfo, foreground time and last use time.
     * Reordering either side would shift every later value into the wrong field.
     */
    protected AppUsageInfo(Parcel in) {
        this.appPackageName = in.readString();
        this.appMainActivityClassName = in.readString();
        this.applicationName = in.readString();
        this.installationDate = in.readLong();
        this.isSystemApp = in.readByte() != 0;
        // The ResolveInfo class loader lets the tagged Parcelable be recreated; the cast holds
        // because only a ResolveInfo or null is written at this position.
        this.resolveInfo = (ResolveInfo) in.readValue(ResolveInfo.class.getClassLoader());
        this.totalTimeInForeground = in.readLong();
        this.lastTimeUsed = in.readLong();
    }

    /**
     * The Parcel framework uses this factory to rebuild single instances and typed arrays;
     * newArray only allocates and leaves every slot null.
     */
    public static final Creator<AppUsageInfo> CREATOR = new Creator<AppUsageInfo>() {
        @Override
        public AppUsageInfo createFromParcel(Parcel source) {
            return new AppUsageInfo(source);
        }

        @Override
        public AppUsageInfo[] newArray(int size) {
            return new AppUsageInfo[size];
        }
    };
    // ---------- Getters Methods ----------

    public String getAppMainActivityClassName() {
        return appMainActivityClassName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public long getInstallationDate() {
        return installationDate;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public long getTotalTimeInForeground() {
        return totalTimeInForeground;
    }


    public boolean isSystemApp() {
        return isSystemApp;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    // ---------- Setters Methods ----------

    public void setAppMainActivityClassName(String appMainActivityClassName) {
        this.appMainActivityClassName = appMainActivityClassName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setInstallationDate(long installationDate) {
        this.installationDate = installationDate;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public void setSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    public void setTotalTimeInForeground(long totalTimeInForeground) {
        this.totalTimeInForeground = totalTimeInForeground;
    }

    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }
}
