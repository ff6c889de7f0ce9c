/*
 * Builds a filter for the ecm_goods_prop table whose default keeps only rows with status 1; the
 * list constructor takes the given column-and-value pairs and does not set table.
 */
package com.torretra.dorlalix.ui.near.bean.filter;

import com.torretra.dorlalix.ui.bean.BaseFilterDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性的过滤条件
 */
public class GoodsPropValueFilterDto extends BaseFilterDto {

    public GoodsPropValueFilterDto(){
        table = "ecm_goods_prop";
        List<String[]> param = new ArrayList<>();
        String[] con2 = {"status = ", "1"};
        param.add(con2);

        condition = param;
    }

    public GoodsPropValueFilterDto(List<String[]> param){
        condition = param;
    }
}
