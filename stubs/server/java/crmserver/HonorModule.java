package crmserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * honor/selectHonorInfo.do: the honours board of a month (cycleType 1, cycleMonth 1-12), a
 * quarter (2, cycleMonth 1-4) or a year (3) of cycleYear.
 * <p>
 * The honours are set in the company's console, so they come with the seed: table honor_type
 * (honorTitle, honorUnit, metric: contractAmount = the totalAmount of the contracts signed,
 * receivingAmount = the money received, newCustom = the customers created, punchline = the field
 * visits). For each honour the company's employees are ranked by the metric over the period's
 * rows (whose rows: see BillboardModule); the first two with more than nothing are its persons.
 * totalMedals counts a person's first places over the months of the year. Each honour of a period
 * has the id "typeId_year_value_cycleType", which its likes (like/setLike.do, sourceType "1")
 * name.
 */
public class HonorModule implements Module {

    /** The sourceType of the likes of an honour. */
    static final String LIKE_TYPE = "1";

    @Override
    public void register(CrmServer server) {
        server.add("honor/selectHonorInfo.do", this::board);
    }

    private static String text(Object value) {
        return BillboardModule.text(value);
    }

    /** The months (1-12) of the period. */
    static Set<Integer> months(int cycleType, int value) {
        Set<Integer> months = new HashSet<>();
        if (cycleType == 1) {
            months.add(value);
        } else if (cycleType == 2) {
            for (int m = value * 3 - 2; m <= value * 3; m++) {
                months.add(m);
            }
        } else {
            for (int m = 1; m <= 12; m++) {
                months.add(m);
            }
        }
        return months;
    }

    private static boolean inPeriod(Object date, int year, Set<Integer> months) {
        Calendar day = BillboardModule.day(date);
        return day != null && day.get(Calendar.YEAR) == year && months.contains(day.get(Calendar.MONTH) + 1);
    }

    /** Each employee's value of the metric over the period. */
    static Map<String, BigDecimal> values(Request req, String metric, int year, Set<Integer> months) {
        String table;
        switch (metric) {
            case "contractAmount": table = "contract"; break;
            case "receivingAmount": table = "receiving"; break;
            case "newCustom": table = "custom"; break;
            case "punchline": table = "punchline"; break;
            default: return new HashMap<>();
        }
        Map<String, BigDecimal> values = new HashMap<>();
        for (Map<String, Object> row : req.store.find(table, r -> r.get("corpId") == null || Store.same(r.get("corpId"), req.corpId()))) {
            Object date = "contract".equals(table) ? BillboardModule.signDate(row)
                    : "receiving".equals(table) ? BillboardModule.receivedDate(row) : row.get("createDate");
            String owner = BillboardModule.owner(row);
            if (owner.isEmpty() || !inPeriod(date, year, months)) {
                continue;
            }
            BigDecimal add = "contract".equals(table) ? BillboardModule.num(row.get("totalAmount"))
                    : "receiving".equals(table) ? BillboardModule.num(row.get("amount")) : BigDecimal.ONE;
            values.merge(owner, add, BigDecimal::add);
        }
        return values;
    }

    /** The employees with more than nothing, best first (ties by employee id). */
    static List<String> ranking(Map<String, BigDecimal> values) {
        List<String> ranked = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : values.entrySet()) {
            if (e.getValue().signum() > 0) {
                ranked.add(e.getKey());
            }
        }
        ranked.sort((a, b) -> {
            int c = values.get(b).compareTo(values.get(a));
            return c != 0 ? c : Long.compare(BillboardModule.num(a).longValue(), BillboardModule.num(b).longValue());
        });
        return ranked;
    }

    /** The person's first places over the twelve months of the year, all honours together. */
    static int medals(Request req, List<Map<String, Object>> types, String empId, int year) {
        int medals = 0;
        for (int m = 1; m <= 12; m++) {
            for (Map<String, Object> type : types) {
                List<String> ranked = ranking(values(req, text(type.get("metric")), year, months(1, m)));
                if (!ranked.isEmpty() && ranked.get(0).equals(empId)) {
                    medals++;
                }
            }
        }
        return medals;
    }

    private Reply board(Request req) {
        int cycleType = req.intParam("cycleType", 1);
        int year = req.intParam("cycleYear", Calendar.getInstance().get(Calendar.YEAR));
        int value = cycleType == 3 ? 0 : req.intParam("cycleMonth", 1);
        if (cycleType < 1 || cycleType > 3 || (cycleType == 1 && (value < 1 || value > 12))
                || (cycleType == 2 && (value < 1 || value > 4))) {
            return Reply.fail("周期不正确");
        }
        Set<Integer> months = months(cycleType, value);
        List<Map<String, Object>> types = req.store.find("honor_type",
                r -> r.get("corpId") == null || Store.same(r.get("corpId"), req.corpId()));
        Map<String, Object> me = req.employee();
        List<Map<String, Object>> board = new ArrayList<>();
        for (Map<String, Object> type : types) {
            String unit = text(type.get("honorUnit"));
            Map<String, BigDecimal> values = values(req, text(type.get("metric")), year, months);
            List<Map<String, Object>> persons = new ArrayList<>();
            for (String empId : ranking(values)) {
                if (persons.size() == 2) {
                    break;
                }
                Map<String, Object> person = new LinkedHashMap<>();
                person.put("personName", PersonModule.name(req.store, empId));
                person.put("amount", "元".equals(unit) ? values.get(empId).toPlainString()
                        : String.valueOf(values.get(empId).intValue()));
                person.put("totalMedals", String.valueOf(medals(req, types, empId, year)));
                persons.add(person);
            }
            String id = text(type.get("id")) + "_" + year + "_" + value + "_" + cycleType;
            List<Map<String, Object>> likes = req.store.list("likes", Map.of("sourceType", LIKE_TYPE, "sourceId", id));
            boolean liked = false;
            for (Map<String, Object> like : likes) {
                if (me != null && Store.same(like.get("empId"), me.get("id"))) {
                    liked = true;
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            item.put("honorTitle", text(type.get("honorTitle")));
            item.put("honorUnit", unit);
            item.put("likeNum", likes.size());
            item.put("likeFlag", liked ? 1 : 0);
            item.put("persons", persons);
            board.add(item);
        }
        return Reply.ok(board);
    }
}
