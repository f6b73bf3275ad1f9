/*
 * Serializable holder that pairs a name and id with the area's two icons, res_u and res_s, all set
 * once by its constructor.
 */
package com.talneren.dingdang.been;

import java.io.Serializable;

public class NewTrainsAbilityBeen implements Serializable {
    public String name;
    public int id;
    public int res;
    public int res_u;
    public int res_s;

    public NewTrainsAbilityBeen(String name, int res_u, int res_s, int id) {
        this.name = name;
        this.id = id;
        this.res_u = res_u;
        this.res_s = res_s;
    }
}
