package com.ibm.internet.nd.manager;

/**
 * <p>Title: MGR_ManagerVersionInterface</p>
 * <p>Description: Version string of the manager.</p>
 */

public interface MGR_ManagerVersionInterface {
  public static final String VERSION = " Version: 08.00.00.12 - 12/01/2015-23:51:23-CST";
 }
