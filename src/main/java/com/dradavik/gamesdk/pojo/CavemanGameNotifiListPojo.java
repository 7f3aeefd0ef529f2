package com.dradavik.gamesdk.pojo;

import java.util.ArrayList;
import java.util.List;

public class CavemanGameNotifiListPojo {

    private List<CavemanGameNotificationPojo> notice_list;

    /**
     * Never null: a missing list gives an empty one.
     */
    public List<CavemanGameNotificationPojo> getNotice_list() {
        if (notice_list == null) {
            notice_list = new ArrayList<>();
        }
        return notice_list;
    }
}
