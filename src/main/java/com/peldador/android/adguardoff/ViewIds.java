/*
 * Gathers the generated resource ids of the screens' views into int constants inside one nested
 * holder, so code can reach every view id through a single class. Each constant copies the R.id
 * field of the same name, so a view added to a layout needs a matching line here before code can
 * use it this way.
 */
package com.peldador.android.adguardoff;

/**
 * View ids the screens look their views up by: each is the R.id of the view with the same name.
 */
public final class ViewIds {

    /**
     * Each field reads its value straight from R.id, so renaming or removing an id in a layout
     * breaks the build here instead of failing later at run time.
     */
    public static final class BasicViewIds {
        public static final int basicFragmentRecyclerView = R.id.basicFragmentRecyclerView;
        public static final int botNavMenu1 = R.id.botNavMenu1;
        public static final int botNavMenu2 = R.id.botNavMenu2;
        public static final int botNavMenu3 = R.id.botNavMenu3;
        public static final int botNavMenuImg = R.id.botNavMenuImg;
        public static final int botNavMenuImg1 = R.id.botNavMenuImg1;
        public static final int botNavMenuImg2 = R.id.botNavMenuImg2;
        public static final int button_accessibility_permission = R.id.button_accessibility_permission;
        public static final int descriptionText = R.id.descriptionText;
        public static final int headerImg = R.id.headerImg;
        public static final int headerText = R.id.headerText;
        public static final int inquireBtn = R.id.inquireBtn;
        public static final int mySwitch = R.id.mySwitch;
        public static final int permissionHeaderImg = R.id.permissionHeaderImg;
        public static final int skuImgView = R.id.skuImgView;
        public static final int skuInfoText = R.id.skuInfoText;
        public static final int skuLayout = R.id.skuLayout;
        public static final int skuListRecyclerView = R.id.skuListRecyclerView;
        public static final int twoImgHeaderImg1 = R.id.twoImgHeaderImg1;
        public static final int twoImgHeaderImg2 = R.id.twoImgHeaderImg2;
        public static final int twoImgHeaderText = R.id.twoImgHeaderText;
    }
}
