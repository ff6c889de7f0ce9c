package com.torretra.dorlalix.ui.near.bean.filter;

/**
 * 附近页面，分类过滤条件
 */
public class CatFilterDto {
}
