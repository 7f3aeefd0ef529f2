/*
 * Keeps purchases whose server verification has not yet succeeded and retries them in the
 * background. addOrder stores a request keyed by its game order and queues an immediate pass. A
 * single-thread scheduler also runs ReplenishTask two minutes after each previous pass ends. Each
 * pass decrements every entry's counter, drops entries whose counter goes negative, and re-posts
 * each token to the payment endpoint; on success the purchase is consumed through the billing
 * wrapper. removeOrder drops an entry by its purchase token.
 */
package com.dradavik.gamesdk.manager;

import android.text.TextUtils;

import com.dradavik.gamesdk.billing.BillingClientWrapper;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.net.http.HttpManager;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderResponsePojo;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.dradavik.gamesdk.tools.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OrderReplenisher {

    //每2分钟检查一下所有的订单
    private static final int CHECK_INTERVAL_MINUTES = 2;

    //key是 gameOrder ， value 是订单请求信息（含消费订单需要的GoogleToken）
    private ConcurrentHashMap<String, CavemanGameOrderRequestPojo> pendingOrders;


    private static volatile OrderReplenisher instance;
    private ScheduledExecutorService scheduler;

    /**
     * Creates both the map and the scheduler, so it must run before addOrder or removeOrder is
     * used; getInstance calls it once, inside the lock. With an initial delay of 0 the first pass
     * runs at once. Fixed delay means each next pass starts two minutes after the previous one
     * finishes, so passes never overlap.
     */
    private void startScheduler() {
        // 初始化容器
        pendingOrders = new ConcurrentHashMap<>(8);

        // 初始化定时器
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 每隔 CHECK_INTERVAL_MINUTES 分钟检查一次重试队列
        scheduler.scheduleWithFixedDelay(new ReplenishTask(), 0, CHECK_INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    public static OrderReplenisher getInstance() {
        if (instance == null) {
            synchronized (OrderReplenisher.class) {
                if (instance == null) {
                    instance = new OrderReplenisher();
                    instance.startScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * 向服务器重新请求进行补单
     */
    private void replenishOrder(CavemanGameOrderRequestPojo order) {
        // 再次调用服务器接口处理支付凭证
        HashMap<String, String> params = new HashMap<>();
        // signParams is called only after all three fields are in the map, so any new field must
        // be put before that call.
        params.put("caveman_token", order.getGoogleToken());
        params.put("caveman_game_sn", order.getGameOrder());
        params.put("caveman_game_package_name", order.getPackageName());
        SignUtils.signParams(params);

        HttpResult<CavemanGameOrderResponsePojo> result = HttpManager.getInstance().postForm(ApiEndpoints.GOOGLE_PAYMENT_URL, params, CavemanGameOrderResponsePojo.class);
        // Only errno 200 counts as success. A null result or any other code is just logged, and
        // the entry stays queued for the next pass unless its counter has already run out.
        if (result != null && result.getErrno() == 200) {
            // 支付成功
            CavemanGameOrderResponsePojo responsePojo = result.getData();
            if (responsePojo == null) {
                return;
            }
            String money = responsePojo.getMoney();
            String orderSn = responsePojo.getOrder_sn();
            // A money value of "-1" skips the Adjust payment event, but consumption below still
            // proceeds.
            if (!"-1".equals(money)) {
                AdjustTracker.trackPayment(money, orderSn);
            }

            // Consumption happens only if the server's order_sn is still a key in pendingOrders;
            // otherwise the method returns without consuming. The stored entry, not the order
            // passed in, supplies the token to consume.
            CavemanGameOrderRequestPojo unConsumePojo = pendingOrders.get(orderSn);
            if (unConsumePojo == null) {
                return;
            }
            SdkLogger.debug("服务器补单成功-->" + order.getGameOrder());
            //消耗订单
            BillingClientWrapper.getInstance().consume("OrderManager", unConsumePojo.getGoogleToken());
        } else {
            SdkLogger.debug("服务器补单失败-->" + result);
        }
    }

    /**
     * 添加订单到定时任务
     */
    public void addOrder(CavemanGameOrderRequestPojo pojo) {
        // 内部存一下 googleToken 和 gameOrder 信息
        pendingOrders.put(pojo.getGameOrder(), pojo);
        // Runs a pass at once on the same single thread, so it queues behind any pass in progress
        // rather than running in parallel with it.
        scheduler.schedule(new ReplenishTask(), 0, TimeUnit.SECONDS);
    }

    /**
     * 移除定时任务
     */
    public void removeOrder(String googleToken) {
        // Scans the values because the map is keyed by game order, not token. Only the first entry
        // with a matching token is removed, and a token with no match leaves the map unchanged.
        String gameOrderToRemove = "";
        for (Map.Entry<String, CavemanGameOrderRequestPojo> entry : pendingOrders.entrySet()) {
            if (entry.getValue().getGoogleToken().equals(googleToken)) {
                // 找到匹配的googleToken，记录对应的gameOrder
                gameOrderToRemove = entry.getKey();
                break;
            }
        }

        // 如果找到了对应的gameOrder，则将其从容器中删除
        if (!TextUtils.isEmpty(gameOrderToRemove)) {
            pendingOrders.remove(gameOrderToRemove);
        }
    }


    /**
     * 后台任务，每个一段时间处理一下所有的订单
     */
    class ReplenishTask implements Runnable {
        @Override
        public void run() {
            if (pendingOrders.size() <= 0) {
                return;
            }
            for (Map.Entry<String, CavemanGameOrderRequestPojo> entry : pendingOrders.entrySet()) {
                String gameOrderSn = entry.getKey();
                CavemanGameOrderRequestPojo value = entry.getValue();
                // The counter limits retries. When decrementAndGet drops below zero the entry is
                // removed, yet replenishOrder still runs for it in this pass, so that is its last
                // attempt. Removing during iteration is allowed on a ConcurrentHashMap.
                int count = value.decrementAndGet();
                if (count < 0) {
                    pendingOrders.remove(gameOrderSn);
                }
                // 处理订单
                replenishOrder(value);
            }
        }
    }
}
