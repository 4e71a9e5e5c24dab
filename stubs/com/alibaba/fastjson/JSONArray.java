// Stand-in for fastjson's JSON array: a List<Object>; toString gives the JSON text.
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.List;

public class JSONArray extends ArrayList<Object> implements JSON {

    public JSONArray() {
    }

    public JSONArray(List<Object> list) {
        super(list);
    }

    @Override
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
