// Stand-in for the shared-images class, which is not part of this project: only the anchor
// that images beside it (explore.gif, a blank placeholder here) are loaded from.
package com.i2.ds.core.sharedimages;

public class XLImages
{
}
