/*
 * Carries an update's download address and an integer force-update value, each read and written
 * through a plain getter and setter.
 */
package com.melvaren.le.beans;

public class UpdateAppInfo {


private String downloadurl;

private int forceupdate;

public String getDownloadurl() {
	return downloadurl;
}

public void setDownloadurl(String downloadurl) {
	this.downloadurl = downloadurl;
}

public int getForceupdate() {
	return forceupdate;
}

public void setForceupdate(int forceupdate) {
	this.forceupdate = forceupdate;
}
}
