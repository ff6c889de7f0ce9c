/*
 * Filter settings for a region lookup: the no-argument constructor points the inherited table at
 * ecm_region and limits it to parent_id 0, and results sort by sort_order ascending until
 * setOrderBy replaces it.
 */
package com.torretra.dorlalix.ui.bean;

import java.util.ArrayList;
import java.util.List;

public class AreaDataFilterDto extends BaseFilterDto {
    


    private String orderBy = "sort_order asc";


    public AreaDataFilterDto() {
        super();
        table = "ecm_region";
        List<String[]> param = new ArrayList<String[]>();
        // Each condition entry pairs a clause fragment with its value.
        String[] con1 = {"parent_id = ", "0"};
        param.add(con1);
        condition = param;
    }
    
    public AreaDataFilterDto(List<String[]> param) {
        condition = param;
    }


    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
    
    
    



}
