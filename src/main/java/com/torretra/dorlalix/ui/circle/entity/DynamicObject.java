package com.torretra.dorlalix.ui.circle.entity;

import com.torretra.dorlalix.ui.bshopdynamic.DynamicObj;

/**
 * Same data as DynamicObj.
 */
public class DynamicObject extends DynamicObj {
}
