package com.torretra.dorlalix.ui.circle.entity;

import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;

/**
 * Same data as DynamicImageObj.
 */
public class DynamicImageObject extends DynamicImageObj {
}
