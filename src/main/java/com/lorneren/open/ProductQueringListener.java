package com.lorneren.open;

import java.util.List;

public interface ProductQueringListener {
    /**
     * The list may be null.
     */
    void onQueryFinished(List<ProductInfo> products);
}
