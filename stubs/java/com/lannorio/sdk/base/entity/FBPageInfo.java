// Stand-in for the Oasis platform SDK's Facebook friends page (no Facebook here, so it is empty).
package com.lannorio.sdk.base.entity;

public class FBPageInfo {
}
