// Stand-in for the Meicam (Meishe) SDK (not available from a registry): asset packages are licensed content and the stand-in accepts no licence, so none is installed.
package com.meicam.sdk;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_PERMISSION = 9;

    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
                                   boolean synchronous, StringBuilder assetPackageId) {
        return ASSET_PACKAGE_MANAGER_ERROR_PERMISSION;
    }
}
