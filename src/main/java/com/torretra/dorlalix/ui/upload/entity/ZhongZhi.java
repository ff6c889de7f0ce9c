package com.torretra.dorlalix.ui.upload.entity;

import com.torretra.dorlalix.ui.bean.GoodsPropValueDto;

/**
 * One ecm_goods_prop or ecm_goods_prop_value row (material); same data as GoodsPropValueDto.
 */
public class ZhongZhi extends GoodsPropValueDto {
}
