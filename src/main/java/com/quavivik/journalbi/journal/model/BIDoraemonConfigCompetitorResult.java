package com.quavivik.journalbi.journal.model;

import java.util.ArrayList;

/**
 * Which of the packages named in the remote configuration are installed on the device and which
 * are not.
 */
public class BIDoraemonConfigCompetitorResult {

	private ArrayList<String> installPackageNames;
	private ArrayList<String> uninstallPackageNames;

	public ArrayList<String> getInstallPackageNames() {
		return installPackageNames;
	}

	public void setInstallPackageNames(ArrayList<String> installPackageNames) {
		this.installPackageNames = installPackageNames;
	}

	public ArrayList<String> getUninstallPackageNames() {
		return uninstallPackageNames;
	}

	public void setUninstallPackageNames(ArrayList<String> uninstallPackageNames) {
		this.uninstallPackageNames = uninstallPackageNames;
	}
}
