// Stand-in for the app's dream (周公解梦) and payment-order backend (part of StandInServer): categories,
// dreams and their interpretations from /standin/dreams.json. A dream with a pay_type is locked until
// it is unlocked: a rewarded-video order (pay_tag 1) for a video dream unlocks it, kept in memory; a
// payment order (pay_tag 2) only returns the payment parameters, and nothing here ever receives the money.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DreamData {

    private static final class Dream {
        long id;
        String title;
        int pay_type; // 0 free, 1 rewarded video, 2 payment
        List<String> content;
    }

    private static final class Category {
        long id;
        String name;
        List<Dream> dreams;
    }

    private static final class DreamFile {
        String price;
        String origin_price;
        List<String> pay_platform;
        List<Category> categories;
    }

    private final DreamFile file;
    private final Set<Long> unlocked = new HashSet<>();

    DreamData(Gson gson) {
        try (InputStream in = DreamData.class.getResourceAsStream("/standin/dreams.json")) {
            file = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), DreamFile.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /standin/dreams.json", e);
        }
    }

    /** GET dream/category: the categories. */
    Object categories(Map<String, String> params) {
        List<Object> list = new ArrayList<>();
        for (Category c : file.categories) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.id);
            item.put("name", c.name);
            item.put("icon", null);
            list.add(item);
        }
        return Map.of("category_list", list);
    }

    /** GET dream/sub_category?category_id=ID: the dreams of a category. */
    Object dreams(Map<String, String> params) {
        long id = Long.parseLong(params.getOrDefault("category_id", ""));
        for (Category c : file.categories) {
            if (c.id == id) {
                List<Object> list = new ArrayList<>();
                c.dreams.forEach(d -> list.add(item(d)));
                return Map.of("dream_list", list);
            }
        }
        throw new IllegalArgumentException("unknown category_id: " + id);
    }

    /** GET dream/search?keyword=K: the dreams whose title holds K. */
    Object search(Map<String, String> params) {
        String keyword = params.getOrDefault("keyword", "").trim();
        List<Object> list = new ArrayList<>();
        for (Category c : file.categories) {
            for (Dream d : c.dreams) {
                if (!keyword.isEmpty() && d.title.contains(keyword)) {
                    list.add(item(d));
                }
            }
        }
        return Map.of("list", list);
    }

    /** GET dream/detail?dream_id=ID: the interpretation; is_locked 0 while a paid dream is not unlocked. */
    synchronized Object detail(Map<String, String> params) {
        Dream d = dream(Long.parseLong(params.getOrDefault("dream_id", "")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dream_id", d.id);
        data.put("is_locked", d.pay_type == 0 || unlocked.contains(d.id) ? 1 : 0);
        data.put("content", String.join("\n", d.content));
        data.put("pay_type", d.pay_type);
        data.put("pay_price", file.price);
        data.put("pay_origin_price", file.origin_price);
        data.put("pay_platform", file.pay_platform);
        return data;
    }

    /**
     * POST pay/order?data=D: D is the Base64 of {"divination_code":"zhougongjiemeng","divination_id",
     * "pay_tag","pay_type"}. pay_tag 1 (a watched rewarded video) unlocks a video dream: need_pay false.
     * pay_tag 2 answers need_pay with the pay_type and that platform's parameters.
     */
    synchronized Object payOrder(Map<String, String> params) {
        JsonObject order;
        try {
            byte[] json = Base64.getDecoder().decode(params.getOrDefault("data", ""));
            order = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("data is not an encoded order", e);
        }
        if (!order.has("divination_code") || !"zhougongjiemeng".equals(order.get("divination_code").getAsString())) {
            throw new IllegalArgumentException("unknown divination_code");
        }
        Dream d = dream(order.get("divination_id").getAsLong());
        int payTag = order.get("pay_tag").getAsInt();
        Map<String, Object> data = new LinkedHashMap<>();
        if (d.pay_type == 0 || unlocked.contains(d.id)) {
            data.put("need_pay", false);
        } else if (payTag == 1 && d.pay_type == 1) {
            unlocked.add(d.id);
            data.put("need_pay", false);
        } else if (payTag == 2) {
            String type = order.has("pay_type") ? order.get("pay_type").getAsString() : null;
            String orderNo = "DR" + d.id + "-" + System.nanoTime();
            Map<String, Object> payment = new LinkedHashMap<>();
            // The app names its pay platforms by the ids the server lists: the parameters of both kinds.
            payment.put("param", "out_trade_no=" + orderNo + "&total_amount=" + file.price + "&subject=" + d.title);
            payment.put("partner_id", "standin");
            payment.put("prepay_id", orderNo);
            payment.put("package", "Sign=WXPay");
            payment.put("nonce_str", Long.toHexString(System.nanoTime()));
            payment.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            payment.put("sign", Integer.toHexString(orderNo.hashCode()));
            data.put("need_pay", true);
            data.put("type", type);
            data.put("payment", payment);
        } else {
            throw new IllegalArgumentException("pay_tag " + payTag + " does not unlock dream " + d.id);
        }
        return data;
    }

    private Dream dream(long id) {
        for (Category c : file.categories) {
            for (Dream d : c.dreams) {
                if (d.id == id) {
                    return d;
                }
            }
        }
        throw new IllegalArgumentException("unknown dream: " + id);
    }

    private static Map<String, Object> item(Dream d) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", d.id);
        item.put("title", d.title);
        return item;
    }
}
