/*
 * Player role and server data that the game fills; it travels inside PayConfig and CollectInfo and
 * is passed to the user center and customer service calls. All fields are strings, levels
 * included. The game version can be set but has no getter here, so only code that reads the field
 * directly sees it.
 */
package com.lorneren.open;

/**
 * Role and server of the player. Combat value and union have no setter yet, so they stay null.
 */
public class GameInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level as a string; no numeric check is made.
     */
    private String roleLevel;
    private String vipLevel;
    private String gameVersion;
    private String combatValue;
    private String gameUnion;

    /**
     * Null until setServerId is called; no default is applied.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getCombatValue() {
        return combatValue;
    }

    public String getGameUnion() {
        return gameUnion;
    }
}
