/*
 * Carries a player's role and server details for one report, and reportType says which of five
 * events it describes. Every setter except setTag returns this, so calls can be chained before
 * isValid is checked. isValid looks only at reportType. Any other field left unset keeps its
 * default of "", 0 or -1.
 */
package com.dradavik.gamesdk.open;

import android.util.Log;

public class RoleInfo {
  // 服务器ID
  private String serverID = "";
  // 服务器名字
  private String serverName = "";
  // 角色ID
  private String roleId = "";
  // 角色名称
  private String roleName = "";
  // 角色等级
  private int roleLevel = 0;
  // 角色战力
  private String power = "";
  // 角色所在帮派
  private String union = "";
  // 服务器开启时间
  private long serverStartTime = -1;
  // 要上报的类型, 上报类型，ENTER_SERVER 1进入服，CREATE_ROLE 2创建角色，ROLE_UPDATE 3角色升级,JOIN_UNION 4加入公会,START_GAME 5开始游戏
  private int reportType = -1;
  /**
   * A free-form label; unlike the other fields, it is not included in toString.
   */
  private String tag = "";

  // 进入服 ENTER_SERVER
  public static final int ENTER_SERVER = 1;
  // 创建角色 CREATE_ROLE
  public static final int CREATE_ROLE = 2;
  // 角色升级 ROLE_UPDATE
  public static final int ROLE_UPDATE = 3;
  // 加入公会 JOIN_UNION
  public static final int JOIN_UNION = 4;
  // 开始游戏 START_GAME
  public static final int START_GAME = 5;

  public String getPower() {
    return power;
  }

  public int getReportType() {
    return reportType;
  }

  public String getRoleId() {
    return roleId;
  }

  public int getRoleLevel() {
    return roleLevel;
  }

  public String getRoleName() {
    return roleName;
  }

  public String getServerID() {
    return serverID;
  }

  public String getServerName() {
    return serverName;
  }

  public long getServerStartTime() {
    return serverStartTime;
  }

  public String getTag() {
    return tag;
  }

  public String getUnion() {
    return union;
  }

  /**
   * Accepts exactly the five constants 1 to 5. The default -1, or any other value such as 0 or 6,
   * logs an error under the "ReportRole" tag and returns false.
   */
  public boolean isValid() {
    if (reportType == ENTER_SERVER || reportType == ROLE_UPDATE
        || reportType == CREATE_ROLE || reportType == JOIN_UNION || reportType == START_GAME) {
      return true;
    } else {
      Log.e("ReportRole", "RoleInfo reportType is error!");
      return false;
    }
  }

  public RoleInfo setPower(String power) {
    this.power = power;
    return this;
  }

  public RoleInfo setReportType(int reportType) {
    this.reportType = reportType;
    return this;
  }

  public RoleInfo setRoleId(String roleId) {
    this.roleId = roleId;
    return this;
  }

  public RoleInfo setRoleLevel(int roleLevel) {
    this.roleLevel = roleLevel;
    return this;
  }

  public RoleInfo setRoleName(String roleName) {
    this.roleName = roleName;
    return this;
  }

  public RoleInfo setServerID(String serverID) {
    this.serverID = serverID;
    return this;
  }

  public RoleInfo setServerName(String serverName) {
    this.serverName = serverName;
    return this;
  }

  public RoleInfo setServerStartTime(long serverStartTime) {
    this.serverStartTime = serverStartTime;
    return this;
  }

  /**
   * Returns void, unlike the other setters, so it cannot be part of a setter chain and must be a
   * separate statement.
   */
  public void setTag(String tag) {
    this.tag = tag;
  }

  public RoleInfo setUnion(String union) {
    this.union = union;
    return this;
  }

  /**
   * roleLevel is quoted like the string fields, and reportType is printed under the key reportID,
   * so search logs for that name.
   */
  @Override
  public String toString() {
    return "RoleInfo{"
        + "serverID='" + serverID + '\''
        + ", serverName='" + serverName + '\''
        + ", roleId='" + roleId + '\''
        + ", roleName='" + roleName + '\''
        + ", roleLevel='" + roleLevel + '\''
        + ", power='" + power + '\''
        + ", union='" + union + '\''
        + ", serverStartTime=" + serverStartTime
        + ", reportID=" + reportType
        + '}';
  }
}
