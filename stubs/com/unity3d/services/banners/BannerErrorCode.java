// Stand-in for the Unity Ads SDK: banner error codes, not the real one.
package com.unity3d.services.banners;

public enum BannerErrorCode { NATIVE_ERROR, NO_FILL }
