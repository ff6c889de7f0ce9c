package com.torretra.dorlalix.ui.upload.entity;

import com.torretra.dorlalix.ui.bean.GoodsCategoryDto;

/**
 * One ecm_gcategory row (theme category); same data as GoodsCategoryDto.
 */
public class TiCai extends GoodsCategoryDto {
}
