package io.virtualapp.home.models;

/**
 * A clone the app installed: package and user id (kept in AppConfig's "UserList").
 */
public class PrvInstallInfo {
    private String pagName;
    private int userId;

    public PrvInstallInfo(String pagName, int userId) {
        this.pagName = pagName;
        this.userId = userId;
    }

    public String getPagName() {
        return pagName;
    }

    public int getUserId() {
        return userId;
    }
}
