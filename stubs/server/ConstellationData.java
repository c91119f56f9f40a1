// Part of the stand-in backend (see StandInServer): the constellation endpoints, from the twelve
// signs in /standin/constellation.json. The sign of a birthday comes from the signs' first days;
// the fortunes of a sign are levels 1-5 per aspect, drawn from a seed of the sign and the period
// (day, week, month, year), so the same period always gives the same answer; a pair's match comes
// from the two signs' elements (same, complementary fire-air / earth-water, clashing fire-water /
// earth-air, else neutral).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.Map;
import java.util.Random;

final class ConstellationData {

    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            ConstellationData.class.getResourceAsStream("/standin/constellation.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private static final JsonArray SIGNS = DATA.getAsJsonArray("signs");

    /** GET constellation/fortune?tag=NAME (none: 白羊座): {constellation{name, fortunes[{label, summary, items[{name, content}]}], data_from, data_from_link}} */
    static Object fortune(Map<String, String> params) {
        int index = Math.max(0, indexOf(params.get("tag")));
        LocalDate today = LocalDate.now();
        String[][] periods = {
                {"今日", today.toString()}, {"明日", today.plusDays(1).toString()},
                {"本周", today.getYear() + "W" + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)},
                {"本月", today.getYear() + "-" + today.getMonthValue()}, {"今年", String.valueOf(today.getYear())}};
        JsonArray fortunes = new JsonArray();
        for (String[] period : periods) {
            Random random = new Random((index + ":" + period[1]).hashCode());
            JsonArray items = new JsonArray();
            int overall = 0;
            for (JsonElement aspect : DATA.getAsJsonArray("aspects")) {
                int level = 1 + random.nextInt(5);
                if (overall == 0) {
                    overall = level;
                }
                items.add(item(aspect.getAsString(), "★".repeat(level) + "☆".repeat(5 - level) + " "
                        + DATA.getAsJsonArray("levels").get(level - 1).getAsString()));
            }
            JsonObject fortune = new JsonObject();
            fortune.addProperty("label", period[0]);
            fortune.addProperty("summary", sign(index).get("name").getAsString() + period[0] + "：" + DATA.getAsJsonArray("levels").get(overall - 1).getAsString());
            fortune.add("items", items);
            fortunes.add(fortune);
        }
        JsonObject constellation = new JsonObject();
        constellation.addProperty("name", sign(index).get("name").getAsString());
        constellation.add("fortunes", fortunes);
        constellation.addProperty("data_from", DATA.get("data_from").getAsString());
        constellation.addProperty("data_from_link", "");
        JsonObject data = new JsonObject();
        data.add("constellation", constellation);
        return data;
    }

    /** GET constellation/query?month=M&day=D: {name, infos[{name, content}], content[{name, content}]} */
    static Object query(Map<String, String> params) {
        int month = Integer.parseInt(params.get("month"));
        int day = Integer.parseInt(params.get("day"));
        // the sign whose first day is the latest one not after the birthday; before 1-20, the
        // sign that starts last in the year (摩羯座, from 12-22)
        int key = month * 100 + day;
        int found = -1;
        int latest = 0;
        for (int i = 0; i < SIGNS.size(); i++) {
            int first = start(i)[0] * 100 + start(i)[1];
            if (first <= key && (found < 0 || first > start(found)[0] * 100 + start(found)[1])) {
                found = i;
            }
            if (first > start(latest)[0] * 100 + start(latest)[1]) {
                latest = i;
            }
        }
        if (found < 0) {
            found = latest;
        }
        JsonObject sign = sign(found);
        int[] end = start((found + 1) % SIGNS.size());
        LocalDate last = LocalDate.of(2001, end[0], end[1]).minusDays(1);
        JsonArray infos = new JsonArray();
        infos.add(item("日期", start(found)[0] + "月" + start(found)[1] + "日-" + last.getMonthValue() + "月" + last.getDayOfMonth() + "日"));
        infos.add(item("四象属性", sign.get("element").getAsString() + "象星座"));
        infos.add(item("守护星", sign.get("ruler").getAsString()));
        infos.add(item("幸运色", sign.get("color").getAsString()));
        JsonArray content = new JsonArray();
        content.add(item("性格特点", sign.get("traits").getAsString()));
        content.add(item("爱情", sign.get("love").getAsString()));
        content.add(item("事业", sign.get("career").getAsString()));
        JsonObject data = new JsonObject();
        data.addProperty("name", sign.get("name").getAsString());
        data.add("infos", infos);
        data.add("content", content);
        return data;
    }

    /** GET constellation/compare?man=NAME&woman=NAME: {tags[{name, content}], content[{name, content}]}; an unknown sign: null */
    static Object compare(Map<String, String> params) {
        int man = indexOf(params.get("man"));
        int woman = indexOf(params.get("woman"));
        if (man < 0 || woman < 0) {
            return null;
        }
        String a = sign(man).get("element").getAsString();
        String b = sign(woman).get("element").getAsString();
        String pair = a.compareTo(b) < 0 ? a + b : b + a;
        String relation = a.equals(b) ? "same" : pair.equals("火风") || pair.equals("土水") ? "match"
                : pair.equals("水火") || pair.equals("土风") ? "clash" : "neutral";
        JsonObject rule = DATA.getAsJsonObject("relations").getAsJsonObject(relation);
        int score = rule.get("score").getAsInt() - Math.abs(man - woman) % 6;
        JsonArray tags = new JsonArray();
        tags.add(item("配对指数", score + "分"));
        tags.add(item("配对比重", (man + woman) % 2 == 0 ? "5:5" : man > woman ? "6:4" : "4:6"));
        tags.add(item("两情相悦指数", String.valueOf((score + 10) / 20)));
        tags.add(item("天长地久指数", String.valueOf(Math.max(1, (score - 10) / 20))));
        tags.add(item("结果评述", rule.get("comment").getAsString()));
        JsonArray content = new JsonArray();
        content.add(item("相处建议", rule.get("advice").getAsString()));
        content.add(item(sign(man).get("name").getAsString() + "男", sign(man).get("love").getAsString()));
        content.add(item(sign(woman).get("name").getAsString() + "女", sign(woman).get("love").getAsString()));
        JsonObject data = new JsonObject();
        data.add("tags", tags);
        data.add("content", content);
        return data;
    }

    private static int indexOf(String name) {
        for (int i = 0; i < SIGNS.size(); i++) {
            if (sign(i).get("name").getAsString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject sign(int index) {
        return SIGNS.get(index).getAsJsonObject();
    }

    /** {month, day} of the sign's first day */
    private static int[] start(int index) {
        String[] md = sign(index).get("start").getAsString().split("-");
        return new int[]{Integer.parseInt(md[0]), Integer.parseInt(md[1])};
    }

    private static JsonObject item(String name, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("content", content);
        return item;
    }
}
