/*
 * Records how many of each id were chosen for one product of a package group, keyed in idsMap by
 * the id as a string. select writes the counts. They are read back as totals, per-id quantities or
 * comma lists, or one id at a time through getId. Serializable so the record can pass between
 * screens inside a PkgRecorder.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkgPrdRecorder implements Serializable{

    /**
     * 选中的 id 与其数量
     */
    private Map<String,Integer> idsMap = null;

    /**
     * prd_id is the product key from the package response; the map starts empty, so every count
     * reads 0.
     */
    public  PkgPrdRecorder(int prd_id){
        idsMap = new HashMap<>();
        this.prd_id = prd_id;
    }

    public int getKey(){
        return prd_id;
    }
    /**
     * 取某一个商品的id
     */
    private List<String> list = null;
    /**
     * Hands out selected ids one per call. When its queue is empty it refills from getSelectIds,
     * then removes and returns the head. With ids 5 and 7 selected, calls return both in map
     * iteration order and then start over; with none selected it returns 0. The queue is filled
     * once per cycle, so selections changed mid-cycle appear only after it drains.
     */
    public int getId(){
        if(list == null || list.size() == 0){
            list = new ArrayList<>();
            if(getSelectIds() != null){
                for(String key : getSelectIds()){
                    list.add(key);
                }
            }
        }
        int id = 0;
        try{
            if(list != null && list.size() > 0){
                id = Integer.parseInt(list.get(0));
                list.remove(0);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Total quantity over all ids, e.g. {"5"=2,"7"=1} gives 3.
     */
    public int getSelect(){
        int select = 0;
        if(idsMap != null){
            for (Map.Entry<String, Integer> entry : idsMap.entrySet()) {
                select = select + entry.getValue();
            }
        }
        return select;
    }

    /**
     * An absent key yields null, and unboxing it throws; the exception is caught and 0 is
     * returned.
     */
    public int getIdQty(String key){
        int select = 0;
        try{
            if(idsMap != null){
                select = idsMap.get(key);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return select;
    }


    public int getSelect(int id){
        if(idsMap != null && idsMap.containsKey(""+id)){
            return idsMap.get(""+id);
        }
        return 0;
    }

    /**
     * Quantity 0 removes an existing entry; for an absent id it stores 0, which the totals and
     * lists ignore.
     */
    public void select(int id,int qty){
        if(qty == 0 && idsMap.containsKey(""+id)){
            idsMap.remove(""+id);
        }else{
            idsMap.put(""+id,qty);
        }
        System.out.print(idsMap);
    }

    private int prd_id = 0;
    public int getPrd_id() {
        return prd_id;
    }
    public void setPrd_id(int prd_id) {
        this.prd_id = prd_id;
    }

    /**
     * Ids with a positive quantity are joined by commas, each once, so {"5"=2,"7"=1} gives "5,7"
     * in map iteration order; the result is empty when nothing is chosen.
     */
    public String getIds(){
        String ids = "";

        if(idsMap != null){
            for (Map.Entry<String, Integer> entry : idsMap.entrySet()) {
                if(entry.getValue() > 0){
                    if(ids.length() == 0){
                        ids = entry.getKey();
                    }else{
                        ids = ids + (","+entry.getKey());
                    }
                }

            }
        }

        return ids;
    }

    /**
     * Repeats each id as many times as its quantity, so {"5"=2,"7"=1} gives "5,5,7" in map
     * iteration order.
     */
    public String getOrderIds(){
        String ids = "";

        if(idsMap != null){
            for (Map.Entry<String, Integer> entry : idsMap.entrySet()) {
                if(entry.getValue() > 0){
                    for(int i = 0; i < entry.getValue(); i++){
                        if(ids.length() == 0){
                            ids = entry.getKey();
                        }else{
                            ids = ids + (","+entry.getKey());
                        }
                    }

                }
            }
        }

        return ids;
    }

    public List<String> getSelectIds(){
        List<String> ids = new ArrayList<>();
        if(idsMap != null){
            for (Map.Entry<String, Integer> entry : idsMap.entrySet()) {
                if(entry.getValue() > 0){
                    ids.add(entry.getKey());
                }
            }
        }

        return ids;
    }

}
