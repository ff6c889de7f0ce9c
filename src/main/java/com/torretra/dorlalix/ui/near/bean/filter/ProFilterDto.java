package com.torretra.dorlalix.ui.near.bean.filter;

/**
 * 属性的过滤条件
 */
public class ProFilterDto {
}
