package com.torretra.dorlalix.ui.near.bean.filter;

/**
 * 附近页面，所有者的城市过滤条件
 */
public class PlaceFilterDto {
}
