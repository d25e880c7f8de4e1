package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The park part's endpoints: punch the clock and the attendance records, leave and exception requests
 * and their approval.
 * Punch rules are the maps of table "punch.rules" (wifiMacs: list of MACs, and optionally latitude,
 * longitude and distance in metres); with none, a punch is refused as "rule unset". A punch that matches
 * a MAC, or sends a location within the distance, is kept in the day's record of table "punch.days"
 * (maps shaped as PunchLogsDay plus "uid" and "date" yyyy-MM-dd; tests may add finished days there).
 * Approval requests are kept in table "approval.requests", their categories in "approval.categories"; an exception
 * request marks its day in "punch.days" (requestFlag and requestToken, or the morning/afternoon pair).
 * Service alliance: categories in "yellowPage.categories" (maps shaped as ServiceAllianceCategoryDTO), providers
 * in "yellowPage.services" (ServiceAllianceDTO plus parentId), yellow page topics in "yellowPage.topics",
 * request form templates in "customRequest.templates" (templateType and dtos, the FieldDTO maps); sent
 * requests are kept in "customRequest.requests".
 * Park space: buildings in "community.buildings" (BuildingDTO maps with communityId), spaces for rent in
 * "entry.forRents", enterprises in "entry.enterprises" (EnterpriseDetailDTO plus buildingName); entry
 * applications are kept in "entry.applications". The communication hall lists the activities part's
 * "activity.activities" by tag and category.
 * Parking: lots in "parking.lots" (ParkingLotDTO plus ownerId), monthly cards in "parking.cards" (ParkingCardDTO),
 * rates in "parking.rates" (ParkingRechargeRateDTO plus parkingLotId), cars parked now in "parking.temp"
 * (plateNumber, parkingLotId, entryTime, price); card requests, orders and paid recharges are kept in
 * "parking.requests", "parking.orders" and "parking.recharges". An order is only created here: it is
 * paid through the payment screen, never by the stand-in. A recharge order is priced at the lot's rate of its
 * rateToken, a temporary one at the car's price in "parking.temp", whatever price the app posts.
 * Resource reservation: sites in "rental.sites" (RentalSiteDTO plus ownerId and resourceTypeId), time slots in
 * "rental.rules" (RentalSiteRulesDTO plus rentalSiteId; ruleDate is the day's midnight in milliseconds),
 * extra goods in "rental.items" (SiteItemDTO plus rentalSiteId); bookings are kept in "rental.bills"
 * (RentalBillDTO plus uid, resourceTypeId, ruleIds): a booked slot's counts go down and a slot with none
 * left is CLOSE; a cancelled booking gives its slots back. A booking's useDetail has a line for each slot booked:
 * its day (yyyy-MM-dd) and hours (HH:mm~HH:mm), or its half of the day (amorpm), or the day alone.
 * Organization work: entrance privileges in "privilege.entrances" (uid, module, entrancePrivilege; none refuses
 * with 100001); the communities of a scene are those of table "communities" whose organizationId is the id
 * of the caller's scene's organization (the scenes the start endpoints keep for the user); tasks are PostDTO
 * maps in "task.posts" plus communityId, taskStatus, taskType, creatorUid and processorUid (none: open to
 * grab), answered as posts of embedded app 27 (the task, with the option and entrance privilege the list
 * was asked for); grabbing (refused once taken), accepting, refusing and processing set processorUid and
 * taskStatus; bulletins are the forum part's "forum.topics" of content category 1003.
 * Property repair: privileges in "pmtask.privileges" (uid, organizationId, privileges), tasks in "pmtask.tasks"
 * (PmTaskDTO plus ownerType, ownerId; status 1 new, 2 assigned, 3 completed, 4 closed; taskState 1 lists the
 * first two, 2 the others); closing, completing and assigning add a taskLogs entry. Departments are
 * "organizations" (id, name, parentId), their people "organization.members" (organizationId, targetId,
 * contactName).
 */
public class ParkEndpoints implements StandInServer.Endpoints {

    public static final int ERROR_RULE_UNSET = 10010;
    public static final int ERROR_NEED_LOCATION = 13000;
    public static final int ERROR_WIFI_UNCONNECTED = 10006;
    public static final int ERROR_WIFI_WRONG = 10007;
    public static final int ERROR_OUT_OF_RANGE = 10008;
    public static final int ERROR_TASK_TAKEN = 100202;
    public static final int ERROR_TASK_NOT_GIVEN = 100203;

    public static final byte APPROVAL_ABSENCE = 1;
    public static final byte APPROVAL_EXCEPTION = 2;
    public static final byte WAITING_FOR_APPROVING = 1;
    public static final byte LOG = 1;

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(final StandInServer server) {
        List<Object> categories = server.store.table("approval.categories");
        String[] names = {"事假", "病假", "调休"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> category = new LinkedHashMap<String, Object>();
            category.put("id", (long) (i + 1));
            category.put("categoryName", names[i]);
            categories.add(category);
        }

        registerServicesAndSpace(server);
        registerParking(server);
        registerRental(server);
        registerOrganization(server);
        registerPropertyRepair(server);
        server.register("/techpark/punch/punchClock", call -> punchClock(call));
        server.register("/techpark/punch/getPunchNewException", call -> {
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            byte code = 0;
            for (Map<String, Object> day : days(call)) {
                Object status = day.get("exceptionStatus");
                if (status != null && ((Number) status).intValue() == 1) {
                    code = 1;
                }
            }
            answer.put("exceptionCode", code);
            return answer;
        });
        server.register("/techpark/punch/listMonthPunchLogs", call -> {
            Calendar month = Calendar.getInstance();
            Long queryTime = call.paramLong("queryTime");
            if (queryTime != null) {
                month.setTimeInMillis(queryTime);
            }
            String prefix = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
            List<Object> dayList = new ArrayList<Object>();
            for (Map<String, Object> day : days(call)) {
                String date = (String) day.get("date");
                if (date.startsWith(prefix)) {
                    Map<String, Object> brief = new LinkedHashMap<String, Object>();
                    brief.put("punchDay", date.substring(8));
                    brief.put("exceptionStatus", day.get("exceptionStatus"));
                    dayList.add(brief);
                }
            }
            Map<String, Object> monthList = new LinkedHashMap<String, Object>();
            monthList.put("punchMonth", prefix.substring(5));
            monthList.put("punchLogsDayList", dayList);
            List<Object> months = new ArrayList<Object>();
            months.add(monthList);
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("punchYear", prefix.substring(0, 4));
            answer.put("punchLogsMonthList", months);
            return answer;
        });
        server.register("/techpark/punch/getDayPunchLogs", call -> day(call, call.param("queryDate", ""), false));
        server.register("/techpark/punch/addPunchExceptionRequest", call -> {
            Map<String, Object> request = new LinkedHashMap<String, Object>(call.params);
            request.put("uid", uid(call));
            call.store().table("punch.exceptions").add(request);
            return null;
        });

        server.register("/ui/approval/listApprovalCategoryByScene", call -> {
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("categoryList", new ArrayList<Object>(call.store().table("approval.categories")));
            return answer;
        });
        server.register("/ui/approval/createApprovalRequestByScene", call -> createApproval(call));
        server.register("/ui/approval/listApprovalRequestByScene", call -> {
            byte type = Byte.parseByte(call.param("approvalType", "0"));
            Long anchor = call.paramLong("pageAnchor");
            List<Object> list = new ArrayList<Object>();
            Long next = null;
            List<Map<String, Object>> requests = requests(call);
            for (int i = requests.size() - 1; i >= 0; i--) {
                Map<String, Object> request = requests.get(i);
                long id = ((Number) request.get("id")).longValue();
                if (((Number) request.get("approvalType")).byteValue() != type || (anchor != null && id >= anchor)) {
                    continue;
                }
                if (list.size() == PAGE_SIZE) {
                    next = ((Number) ((Map<?, ?>) list.get(PAGE_SIZE - 1)).get("id")).longValue();
                    break;
                }
                list.add(request);
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("approvalRequestList", list);
            answer.put("nextPageAnchor", next);
            return answer;
        });
        server.register("/ui/approval/cancelApprovalRequestByScene", call -> {
            Map<String, Object> request = request(call);
            if (((Number) request.get("approvalStatus")).byteValue() != WAITING_FOR_APPROVING) {
                throw new StandInServer.Refusal(10001, "该申请已审批，不能撤销");
            }
            call.store().table("approval.requests").remove(request);
            if (((Number) request.get("approvalType")).byteValue() == APPROVAL_EXCEPTION) {
                exceptionRequested(call, request, 0);
            }
            return null;
        });
        server.register("/ui/approval/getApprovalBasicInfoOfRequestByScene", call -> {
            Map<String, Object> request = request(call);
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("approveType", request.get("approvalType"));
            info.put("approvalStatus", request.get("approvalStatus"));
            if (((Number) request.get("approvalType")).byteValue() == APPROVAL_ABSENCE) {
                Map<String, Object> absence = new LinkedHashMap<String, Object>();
                absence.put("categoryName", request.get("categoryName"));
                absence.put("timeRangeList", request.get("timeRangeList"));
                absence.put("timeTotal", request.get("description"));
                info.put("descriptionJson", server.gson.toJson(absence));
            } else {
                info.put("descriptionJson", request.get("contentJson"));
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("approvalBasicInfoOfRequest", info);
            return answer;
        });
        server.register("/ui/approval/listApprovalLogAndFlowOfRequestByScene", call -> {
            Map<String, Object> request = request(call);
            List<Object> list = new ArrayList<Object>();
            for (Object log : (List<?>) request.get("logs")) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("type", LOG);
                item.put("contentJson", server.gson.toJson(log));
                list.add(item);
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("approvalLogAndFlowOfRequestList", list);
            return answer;
        });
    }

    private void registerServicesAndSpace(final StandInServer server) {
        server.register("/yellowPage/listServiceAllianceCategories", call -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> category : rows(call, "yellowPage.categories")) {
                if (same(category.get("parentId"), call.paramLong("parentId"))) {
                    list.add(category);
                }
            }
            return list;
        });
        server.register("/yellowPage/ListServiceAllianceEnterprise", call -> {
            Long categoryId = call.paramLong("categoryId");
            List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> service : rows(call, "yellowPage.services")) {
                boolean inCategory = categoryId == null || categoryId == 0 ? same(service.get("parentId"), call.paramLong("parentId"))
                        : same(service.get("categoryId"), categoryId);
                if (inCategory) {
                    matches.add(service);
                }
            }
            return page(matches, call.paramLong("nextPageAnchor"), "dtos");
        });
        server.register("/yellowPage/getYellowPageTopic", call -> {
            for (Map<String, Object> topic : rows(call, "yellowPage.topics")) {
                if (same(topic.get("type"), call.paramLong("type"))) {
                    return topic;
                }
            }
            return null;
        });
        server.register("/user/getCustomRequestTemplate", call -> {
            for (Map<String, Object> template : rows(call, "customRequest.templates")) {
                if (String.valueOf(template.get("templateType")).equals(call.param("templateType"))) {
                    return template;
                }
            }
            throw new StandInServer.Refusal(10001, "模板不存在");
        });
        server.register("/user/addCustomRequest", call -> {
            if (call.param("requestJson", "").isEmpty()) {
                throw new StandInServer.Refusal(10001, "请求内容不能为空");
            }
            Map<String, Object> request = new LinkedHashMap<String, Object>(call.params);
            request.put("uid", uid(call));
            call.store().table("customRequest.requests").add(request);
            return null;
        });

        server.register("/community/listBuildings", call -> {
            List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> building : rows(call, "community.buildings")) {
                if (same(building.get("communityId"), call.paramLong("communityId"))) {
                    matches.add(building);
                }
            }
            return page(matches, call.paramLong("pageAnchor"), "buildings");
        });
        server.register("/community/getBuilding", call -> {
            for (Map<String, Object> building : rows(call, "community.buildings")) {
                if (same(building.get("id"), call.paramLong("buildingId"))) {
                    return building;
                }
            }
            throw new StandInServer.Refusal(10001, "楼栋不存在");
        });
        server.register("/techpark/entry/listForRents", call -> {
            List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> space : rows(call, "entry.forRents")) {
                if (call.param("rentType") == null || call.param("rentType").equals(space.get("rentType"))) {
                    matches.add(space);
                }
            }
            return page(matches, call.paramLong("pageAnchor"), "dtos");
        });
        server.register("/techpark/entry/listEnterpriseDetails", call -> {
            String buildingName = call.param("buildingName");
            List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> enterprise : rows(call, "entry.enterprises")) {
                if (buildingName == null || buildingName.isEmpty() || buildingName.equals(enterprise.get("buildingName"))) {
                    matches.add(enterprise);
                }
            }
            return page(matches, call.paramLong("pageAnchor"), "details");
        });
        server.register("/activity/listActivitiesByNamespaceIdAndTag", call -> {
            // the activities part's table; an activity's tag and categoryId, when asked for, must match
            List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> activity : rows(call, "activity.activities")) {
                String tag = call.param("tag");
                if ((tag == null || tag.equals(activity.get("tag"))) && same(activity.get("categoryId"), call.paramLong("categoryId"))) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>(activity);
                    row.put("id", activity.get("activityId"));
                    matches.add(row);
                }
            }
            return page(matches, call.paramLong("pageAnchor"), "activities");
        });
        server.register("/techpark/entry/applyEntry", call -> {
            if (call.param("applyUserName", "").isEmpty() || call.param("contactPhone", "").isEmpty()) {
                throw new StandInServer.Refusal(10001, "请填写姓名和电话");
            }
            Map<String, Object> application = new LinkedHashMap<String, Object>(call.params);
            application.put("uid", uid(call));
            call.store().table("entry.applications").add(application);
            return null;
        });
    }

    private void registerParking(final StandInServer server) {
        server.register("/parking/listParkingLots", call -> {
            List<Object> lots = new ArrayList<Object>();
            for (Map<String, Object> lot : rows(call, "parking.lots")) {
                if (same(lot.get("ownerId"), call.paramLong("ownerId"))) {
                    lots.add(lot);
                }
            }
            return lots;
        });
        server.register("/parking/listParkingCards", call -> {
            List<Object> cards = new ArrayList<Object>();
            for (Map<String, Object> card : rows(call, "parking.cards")) {
                if (same(card.get("parkingLotId"), call.paramLong("parkingLotId"))
                        && String.valueOf(card.get("plateNumber")).equals(call.param("plateNumber"))) {
                    cards.add(card);
                }
            }
            return cards;
        });
        server.register("/parking/listParkingRechargeRates", call -> {
            List<Object> rates = new ArrayList<Object>();
            for (Map<String, Object> rate : rows(call, "parking.rates")) {
                if (same(rate.get("parkingLotId"), call.paramLong("parkingLotId"))) {
                    rates.add(rate);
                }
            }
            return rates;
        });
        server.register("/parking/getParkingTempFee", call -> {
            for (Map<String, Object> car : rows(call, "parking.temp")) {
                if (same(car.get("parkingLotId"), call.paramLong("parkingLotId"))
                        && String.valueOf(car.get("plateNumber")).equals(call.param("plateNumber"))) {
                    Map<String, Object> fee = new LinkedHashMap<String, Object>(car);
                    long entry = ((Number) car.get("entryTime")).longValue();
                    fee.put("parkingTime", (System.currentTimeMillis() - entry) / 60000);
                    fee.put("payTime", System.currentTimeMillis());
                    fee.put("delayTime", 15);
                    fee.put("orderToken", "temp-" + call.store().nextId());
                    return fee;
                }
            }
            return null;
        });
        server.register("/parking/createParkingRechargeOrder", call -> {
            for (Map<String, Object> rate : rows(call, "parking.rates")) {
                if (same(rate.get("parkingLotId"), call.paramLong("parkingLotId"))
                        && String.valueOf(rate.get("rateToken")).equals(call.param("rateToken"))) {
                    return order(call, "月卡充值 " + rate.get("rateName"), rate.get("price"));
                }
            }
            throw new StandInServer.Refusal(10001, "没有该充值标准");
        });
        server.register("/parking/createParkingTempOrder", call -> {
            for (Map<String, Object> car : rows(call, "parking.temp")) {
                if (same(car.get("parkingLotId"), call.paramLong("parkingLotId"))
                        && String.valueOf(car.get("plateNumber")).equals(call.param("plateNumber"))) {
                    return order(call, "临时停车缴费", car.get("price"));
                }
            }
            throw new StandInServer.Refusal(10001, "没有该车的停车记录");
        });
        server.register("/parking/requestParkingCard", call -> {
            if (call.param("plateNumber", "").isEmpty()) {
                throw new StandInServer.Refusal(10001, "请填写车牌号");
            }
            int ranking = 1;
            for (Map<String, Object> request : rows(call, "parking.requests")) {
                if (same(request.get("parkingLotId"), call.paramLong("parkingLotId"))) {
                    ranking++;
                }
            }
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("id", call.store().nextId());
            request.put("uid", uid(call));
            request.put("parkingLotId", call.paramLong("parkingLotId"));
            request.put("plateNumber", call.param("plateNumber"));
            request.put("status", (byte) 1);
            request.put("ranking", ranking);
            request.put("createTime", System.currentTimeMillis());
            call.store().table("parking.requests").add(request);
            return request;
        });
        server.register("/parking/listParkingCardRequests", call -> {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> request : rows(call, "parking.requests")) {
                if (((Number) request.get("uid")).longValue() == uid(call) && same(request.get("parkingLotId"), call.paramLong("parkingLotId"))) {
                    mine.add(request);
                }
            }
            return page(mine, call.paramLong("pageAnchor"), "requests");
        });
        server.register("/parking/listParkingRechargeOrders", call -> {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> recharge : rows(call, "parking.recharges")) {
                if (same(recharge.get("parkingLotId"), call.paramLong("parkingLotId"))) {
                    mine.add(recharge);
                }
            }
            return page(mine, call.paramLong("pageAnchor"), "orders");
        });
    }

    private static final byte BILL_SUCCESS = 2;
    private static final byte BILL_FAIL = 4;
    private static final byte BILL_COMPLETE = 5;

    private void registerRental(final StandInServer server) {
        server.register("/rental/findRentalSites", call -> {
            List<Map<String, Object>> sites = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> site : rows(call, "rental.sites")) {
                if (same(site.get("ownerId"), call.paramLong("ownerId")) && same(site.get("resourceTypeId"), call.paramLong("resourceTypeId"))) {
                    site.put("id", site.get("rentalSiteId"));
                    sites.add(site);
                }
            }
            return page(sites, call.paramLong("anchor"), "rentalSites");
        });
        server.register("/rental/findRentalSiteWeekStatus", call -> siteDays(call, false));
        server.register("/rental/findRentalSiteMonthStatus", call -> siteDays(call, true));
        server.register("/rental/addRentalBill", call -> {
            Long siteId = call.paramLong("rentalSiteId");
            List<Long> ruleIds = new ArrayList<Long>();
            List<Double> ruleCounts = new ArrayList<Double>();
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            StringBuilder useDetail = new StringBuilder();
            for (int i = 0; call.param("rules[" + i + "].ruleId") != null; i++) {
                long ruleId = call.paramLong("rules[" + i + "].ruleId");
                double count = Double.parseDouble(call.param("rules[" + i + "].rentalCount", "1"));
                Map<String, Object> rule = rule(call, ruleId);
                double left = ((Number) rule.get("counts")).doubleValue();
                if (((Number) rule.get("status")).intValue() != 1 || left < count) {
                    throw new StandInServer.Refusal(10001, "该时段已被预订");
                }
                rule.put("counts", left - count);
                if (left - count <= 0) {
                    rule.put("status", 0);
                }
                total = total.add(new java.math.BigDecimal(String.valueOf(rule.get("price"))).multiply(java.math.BigDecimal.valueOf(count)));
                ruleIds.add(ruleId);
                ruleCounts.add(count);
                useDetail.append(useDetail.length() == 0 ? "" : "\n").append(useOf(rule));
            }
            Map<String, Object> bill = new LinkedHashMap<String, Object>();
            long id = call.store().nextId();
            bill.put("id", id);
            bill.put("rentalBillId", id);
            bill.put("orderNo", String.valueOf(id));
            bill.put("uid", uid(call));
            bill.put("rentalSiteId", siteId);
            for (Map<String, Object> site : rows(call, "rental.sites")) {
                if (same(site.get("rentalSiteId"), siteId)) {
                    bill.put("siteName", site.get("siteName"));
                    bill.put("address", site.get("address"));
                    bill.put("resourceTypeId", site.get("resourceTypeId"));
                }
            }
            bill.put("startTime", call.paramLong("startTime"));
            bill.put("reserveTime", System.currentTimeMillis());
            bill.put("rentalDate", call.paramLong("rentalDate"));
            bill.put("totalPrice", total);
            bill.put("useDetail", useDetail.toString());
            bill.put("status", (byte) 0);
            bill.put("ruleIds", ruleIds);
            bill.put("ruleCounts", ruleCounts);
            call.store().table("rental.bills").add(bill);
            return bill;
        });
        server.register("/rental/findRentalSiteItemsAndAttachments", call -> {
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> item : rows(call, "rental.items")) {
                if (same(item.get("rentalSiteId"), call.paramLong("rentalSiteId"))) {
                    items.add(item);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("siteItems", items);
            answer.put("attachments", new ArrayList<Object>());
            return answer;
        });
        server.register("/rental/addRentalItemBill", call -> {
            Map<String, Object> bill = bill(call);
            java.math.BigDecimal total = new java.math.BigDecimal(String.valueOf(bill.get("totalPrice")));
            for (int i = 0; call.param("rentalItems[" + i + "].id") != null; i++) {
                total = total.add(new java.math.BigDecimal(call.param("rentalItems[" + i + "].itemPrice", "0"))
                        .multiply(new java.math.BigDecimal(call.param("rentalItems[" + i + "].counts", "0"))));
            }
            bill.put("totalPrice", total);
            if (total.signum() == 0) {
                bill.put("status", BILL_SUCCESS);
            }
            Map<String, Object> order = new LinkedHashMap<String, Object>();
            order.put("orderType", "rental");
            order.put("name", bill.get("siteName"));
            order.put("description", bill.get("siteName"));
            order.put("amount", total);
            order.put("orderNo", bill.get("orderNo"));
            order.put("appKey", "stand-in");
            order.put("timestamp", System.currentTimeMillis());
            order.put("randomNum", 1);
            order.put("signature", "");
            return order;
        });
        server.register("/rental/findUserRentalBills", call -> {
            byte scope = Byte.parseByte(call.param("billStatus", "0"));
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> bill : rows(call, "rental.bills")) {
                byte status = ((Number) bill.get("status")).byteValue();
                boolean inScope = scope == 2 ? status == BILL_FAIL : scope == 1 ? status == BILL_COMPLETE : status != BILL_FAIL && status != BILL_COMPLETE;
                if (((Number) bill.get("uid")).longValue() == uid(call) && inScope
                        && same(bill.get("resourceTypeId"), call.paramLong("resourceTypeId"))) {
                    mine.add(bill);
                }
            }
            return page(mine, call.paramLong("pageAnchor"), "rentalBills");
        });
        server.register("/rental/cancelRentalBill", call -> {
            Map<String, Object> bill = bill(call);
            bill.put("status", BILL_FAIL);
            release(call, bill);
            return null;
        });
        server.register("/rental/deleteRentalBill", call -> {
            Map<String, Object> bill = bill(call);
            release(call, bill);
            call.store().table("rental.bills").remove(bill);
            return null;
        });
    }

    private void registerOrganization(final StandInServer server) {
        server.register("/ui/privilege/getEntranceByPrivilege", call -> {
            for (Map<String, Object> entrance : rows(call, "privilege.entrances")) {
                if (((Number) entrance.get("uid")).longValue() == uid(call) && String.valueOf(entrance.get("module")).equals(call.param("module"))) {
                    Map<String, Object> answer = new LinkedHashMap<String, Object>();
                    answer.put("entrancePrivilege", entrance.get("entrancePrivilege"));
                    return answer;
                }
            }
            throw new StandInServer.Refusal(100001, "没有权限");
        });
        server.register("/ui/community/listCommunitiesByScene", call -> {
            Long organizationId = null;
            for (Object item : StartEndpoints.scenes(call.requireUser())) {
                Map<?, ?> scene = (Map<?, ?>) item;
                if (String.valueOf(scene.get("sceneToken")).equals(call.param("sceneToken")) && "organization".equals(scene.get("entityType"))) {
                    Object id = server.gson.fromJson(String.valueOf(scene.get("entityContent")), Map.class).get("id");
                    organizationId = id == null ? null : ((Number) id).longValue();
                }
            }
            List<Object> communities = new ArrayList<Object>();
            for (Map<String, Object> community : rows(call, "communities")) {
                if (organizationId != null && same(community.get("organizationId"), organizationId)) {
                    communities.add(community);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("dtos", communities);
            return answer;
        });
        server.register("/ui/org/listTaskPostsByScene", call -> tasks(call, false, false));
        server.register("/ui/org/listMyTaskPostsByScene", call -> tasks(call, true, false));
        server.register("/ui/org/listGrabTaskTopics", call -> tasks(call, false, true));
        server.register("/ui/org/grabTask", call -> {
            Map<String, Object> task = task(call, null);
            if (task.get("processorUid") != null) {
                throw new StandInServer.Refusal(ERROR_TASK_TAKEN, "任务已被他人抢单");
            }
            return handled(call, task, call.requireUser().id, 2);
        });
        server.register("/ui/org/acceptTask", call -> handled(call, task(call, call.requireUser().id), call.requireUser().id, 2));
        server.register("/ui/org/refuseTask", call -> handled(call, task(call, call.requireUser().id), null, 1));
        server.register("/ui/org/processingTask", call -> {
            Map<String, Object> task = task(call, null);
            task.put("taskCategory", call.param("taskCategory"));
            task.put("privateFlag", call.paramLong("privateFlag"));
            return handled(call, task, call.paramLong("userId"), call.paramLong("taskStatus").intValue());
        });
        server.register("/org/queryOrgTopicsByCategory", call -> {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> topic : rows(call, "forum.topics")) {
                if (same(topic.get("contentCategory"), call.paramLong("contentCategory")) && same(topic.get("forumId"), call.paramLong("forumId"))) {
                    found.add(topic);
                }
            }
            return page(found, call.paramLong("pageAnchor"), "posts");
        });
    }

    /** Tasks of a community: by status and type; mine: created or handled by the caller; to grab: handled by nobody. */
    private static Map<String, Object> tasks(StandInServer.Call call, boolean mine, boolean toGrab) throws StandInServer.Refusal {
        long uid = call.requireUser().id;
        String type = call.param("taskType");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> task : rows(call, "task.posts")) {
            boolean matches = same(task.get("communityId"), call.paramLong("communityId"))
                    && (toGrab ? task.get("processorUid") == null : same(task.get("taskStatus"), call.paramLong("taskStatus")))
                    && (type == null || type.equals(task.get("taskType")))
                    && (!mine || same(task.get("creatorUid"), uid) || same(task.get("processorUid"), uid));
            if (matches) {
                found.add(taskPost(call, task));
            }
        }
        return page(found, call.paramLong("pageAnchor"), "dtos");
    }

    /** The task of the call's taskId; with a handler, only while it is given to him and not yet taken on. */
    private static Map<String, Object> task(StandInServer.Call call, Long handler) throws StandInServer.Refusal {
        for (Map<String, Object> task : rows(call, "task.posts")) {
            if (same(task.get("id"), call.paramLong("taskId"))) {
                if (handler != null && !(same(task.get("processorUid"), handler) && same(task.get("taskStatus"), 1L))) {
                    throw new StandInServer.Refusal(ERROR_TASK_NOT_GIVEN, "任务未指派给您");
                }
                return task;
            }
        }
        throw new StandInServer.Refusal(10001, "任务不存在");
    }

    /** A task's new handler (none: open again) and status, answered as its post. */
    private static Map<String, Object> handled(StandInServer.Call call, Map<String, Object> task, Long handler, int status) {
        synchronized (task) {
            task.put("processorUid", handler);
            task.put("taskStatus", status);
            task.put(status == 2 ? "processingTime" : "processedTime", status == 1 ? null : System.currentTimeMillis());
            return taskPost(call, task);
        }
    }

    /** The task of a post id as its post, or null: a task post opened in the forum's detail screen. */
    static Map<String, Object> taskPostOf(StandInServer.Call call, Long postId) {
        for (Map<String, Object> task : rows(call, "task.posts")) {
            if (same(task.get("id"), postId)) {
                return taskPost(call, task);
            }
        }
        return null;
    }

    /** A task row as the post the app shows: the task in its embedded json, with what the list was opened for. */
    private static Map<String, Object> taskPost(StandInServer.Call call, Map<String, Object> task) {
        Map<String, Object> embedded = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"taskStatus", "taskCategory", "createTime", "processingTime", "processedTime"}) {
            embedded.put(key, task.get(key));
        }
        embedded.put("targetId", task.get("processorUid"));
        embedded.put("targetName", task.get("processorName"));
        embedded.put("option", call.paramLong("option"));
        embedded.put("entrancePrivilege", call.param("entrancePrivilege"));
        Map<String, Object> post = new LinkedHashMap<String, Object>(task);
        for (String count : new String[]{"childCount", "likeCount", "viewCount"}) {
            post.putIfAbsent(count, 0L);
        }
        post.put("embeddedAppId", 27L);
        post.put("embeddedId", task.get("id"));
        post.put("embeddedJson", call.server.gson.toJson(embedded));
        return post;
    }

    private void registerPropertyRepair(final StandInServer server) {
        server.register("/pmtask/getPrivileges", call -> {
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("privileges", new ArrayList<Object>());
            for (Map<String, Object> row : rows(call, "pmtask.privileges")) {
                if (same(row.get("uid"), call.requireUser().id) && same(row.get("organizationId"), call.paramLong("organizationId"))) {
                    answer.put("privileges", row.get("privileges"));
                }
            }
            return answer;
        });
        server.register("/pmtask/listUserTasks", call -> {
            boolean done = "2".equals(call.param("taskState"));
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> task : rows(call, "pmtask.tasks")) {
                int status = ((Number) task.get("status")).intValue();
                if (String.valueOf(task.get("ownerType")).equals(call.param("ownerType")) && same(task.get("ownerId"), call.paramLong("ownerId"))
                        && (status >= 3) == done) {
                    found.add(task);
                }
            }
            return page(found, call.paramLong("pageAnchor"), "requests");
        });
        server.register("/pmtask/getTaskDetail", call -> pmTask(call));
        server.register("/pmtask/closeTask", call -> pmTaskLog(call, 4, "已关闭"));
        server.register("/pmtask/completeTask", call -> pmTaskLog(call, 3, "已完成"));
        server.register("/pmtask/assignTask", call -> {
            Map<String, Object> task = pmTaskLog(call, 2, "已派单");
            task.put("targetId", call.paramLong("targetId"));
            return null;
        });
        server.register("/admin/org/listAllChildrenOrganizations", call -> {
            List<Object> children = new ArrayList<Object>();
            for (Map<String, Object> organization : rows(call, "organizations")) {
                if (organization.get("parentId") != null && same(organization.get("parentId"), call.paramLong("id"))) {
                    children.add(organization);
                }
            }
            return children;
        });
        server.register("/admin/org/listOrganizationPersonnels", call -> {
            List<Object> people = new ArrayList<Object>();
            for (Map<String, Object> member : rows(call, "organization.members")) {
                if (same(member.get("organizationId"), call.paramLong("organizationId"))) {
                    people.add(member);
                }
            }
            return people;
        });
    }

    private static Map<String, Object> pmTask(StandInServer.Call call) throws StandInServer.Refusal {
        for (Map<String, Object> task : rows(call, "pmtask.tasks")) {
            if (same(task.get("id"), call.paramLong("id"))) {
                return task;
            }
        }
        throw new StandInServer.Refusal(10001, "任务不存在");
    }

    /** A task's new status, with a log line holding what was sent. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> pmTaskLog(StandInServer.Call call, int status, String text) throws StandInServer.Refusal {
        Map<String, Object> task = pmTask(call);
        task.put("status", status);
        Map<String, Object> log = new LinkedHashMap<String, Object>();
        log.put("status", status);
        log.put("text", text);
        log.put("content", call.param("content"));
        log.put("operatorTime", System.currentTimeMillis());
        task.putIfAbsent("taskLogs", new ArrayList<Object>());
        ((List<Object>) task.get("taskLogs")).add(log);
        return task;
    }

    /** The days of the week (Sunday to Saturday) or of the month that holds the asked date, in order. */
    private static Map<String, Object> siteDays(StandInServer.Call call, boolean month) {
        Long siteId = call.paramLong("siteId");
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(call.paramLong("ruleDate") == null ? System.currentTimeMillis() : call.paramLong("ruleDate"));
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        int days = month ? first.getActualMaximum(Calendar.DAY_OF_MONTH) : 7;
        if (month) {
            first.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        }
        List<Object> siteDays = new ArrayList<Object>();
        java.util.TreeMap<String, Long> dayTimes = new java.util.TreeMap<String, Long>();
        SimpleDateFormat hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA);
        for (int d = 0; d < days; d++) {
            Calendar at = (Calendar) first.clone();
            at.add(Calendar.DAY_OF_MONTH, d);
            long date = at.getTimeInMillis();
            List<Object> rules = new ArrayList<Object>();
            for (Map<String, Object> rule : rows(call, "rental.rules")) {
                if (same(rule.get("rentalSiteId"), siteId) && ((Number) rule.get("ruleDate")).longValue() == date) {
                    rules.add(rule);
                    // the hour grid's row bounds: every begin and end time of the slots, by time of day
                    for (String bound : new String[]{"beginTime", "endTime"}) {
                        if (rule.get(bound) != null) {
                            long time = ((Number) rule.get(bound)).longValue();
                            dayTimes.put(hourMinute.format(new Date(time)), time);
                        }
                    }
                }
            }
            Map<String, Object> day = new LinkedHashMap<String, Object>();
            day.put("rentalDate", date);
            day.put("siteRules", rules);
            siteDays.add(day);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("siteDays", siteDays);
        answer.put("dayTimes", new ArrayList<Long>(dayTimes.values()));
        return answer;
    }

    private static Map<String, Object> rule(StandInServer.Call call, long ruleId) throws StandInServer.Refusal {
        for (Map<String, Object> rule : rows(call, "rental.rules")) {
            if (((Number) rule.get("id")).longValue() == ruleId) {
                return rule;
            }
        }
        throw new StandInServer.Refusal(10001, "时段不存在");
    }

    /** A booked slot as its booking's use line shows it: the day, then its hours, or its half of the day. */
    private static String useOf(Map<String, Object> rule) {
        String use = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(((Number) rule.get("ruleDate")).longValue()));
        SimpleDateFormat hourMinute = new SimpleDateFormat("HH:mm", Locale.CHINA);
        if (rule.get("beginTime") != null && rule.get("endTime") != null) {
            return use + " " + hourMinute.format(new Date(((Number) rule.get("beginTime")).longValue()))
                    + "~" + hourMinute.format(new Date(((Number) rule.get("endTime")).longValue()));
        }
        if (rule.get("amorpm") != null) {
            return use + " " + new String[]{"上午", "下午", "晚上"}[((Number) rule.get("amorpm")).intValue()];
        }
        return use;
    }

    private static Map<String, Object> bill(StandInServer.Call call) throws StandInServer.Refusal {
        for (Map<String, Object> bill : rows(call, "rental.bills")) {
            if (same(bill.get("rentalBillId"), call.paramLong("rentalBillId"))) {
                return bill;
            }
        }
        throw new StandInServer.Refusal(10001, "预订不存在");
    }

    @SuppressWarnings("unchecked")
    private static void release(StandInServer.Call call, Map<String, Object> bill) throws StandInServer.Refusal {
        List<Long> ruleIds = (List<Long>) bill.get("ruleIds");
        List<Double> ruleCounts = (List<Double>) bill.get("ruleCounts");
        for (int i = 0; i < ruleIds.size(); i++) {
            Map<String, Object> rule = rule(call, ruleIds.get(i));
            rule.put("counts", ((Number) rule.get("counts")).doubleValue() + ruleCounts.get(i));
            rule.put("status", 1);
        }
    }

    /** Keeps an unpaid order at the stored price and answers the order the payment screen is started with. */
    private static Object order(StandInServer.Call call, String subject, Object price) {
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        long id = call.store().nextId();
        order.put("orderType", "parking");
        order.put("subject", subject);
        order.put("body", call.param("plateNumber"));
        order.put("totalFee", String.valueOf(price));
        order.put("orderNo", String.valueOf(id));
        order.put("appKey", "stand-in");
        order.put("timestamp", System.currentTimeMillis());
        order.put("randomNum", (int) (id % 10000));
        order.put("signature", "");
        Map<String, Object> kept = new LinkedHashMap<String, Object>(call.params);
        kept.put("orderNo", String.valueOf(id));
        kept.put("price", String.valueOf(price));
        kept.put("paid", false);
        call.store().table("parking.orders").add(kept);
        return order;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(StandInServer.Call call, String table) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        synchronized (call.store().table(table)) {
            for (Object row : call.store().table(table)) {
                rows.add((Map<String, Object>) row);
            }
        }
        return rows;
    }

    private static boolean same(Object number, Long value) {
        return value == null || (number != null && ((Number) number).longValue() == value);
    }

    /** One page of rows in their order: those with an id past the anchor, and the anchor of the next page. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Long anchor, String listName) {
        List<Object> list = new ArrayList<Object>();
        Long next = null;
        for (Map<String, Object> row : rows) {
            long id = ((Number) row.get("id")).longValue();
            if (anchor != null && id <= anchor) {
                continue;
            }
            if (list.size() == PAGE_SIZE) {
                next = ((Number) ((Map<?, ?>) list.get(PAGE_SIZE - 1)).get("id")).longValue();
                break;
            }
            list.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put(listName, list);
        answer.put("nextPageAnchor", next);
        return answer;
    }

    private Object punchClock(StandInServer.Call call) throws StandInServer.Refusal {
        List<Object> rules = call.store().table("punch.rules");
        if (rules.isEmpty()) {
            throw new StandInServer.Refusal(ERROR_RULE_UNSET, "考勤规则未设置");
        }
        String mac = call.param("wifiMac", "");
        String latitude = call.param("latitude");
        String longitude = call.param("longitude");
        boolean hasMac = !mac.isEmpty();
        boolean located = latitude != null && longitude != null;
        boolean allowed = false;
        boolean hasArea = false;
        for (Object item : rules) {
            Map<?, ?> rule = (Map<?, ?>) item;
            List<?> macs = (List<?>) rule.get("wifiMacs");
            if (hasMac && macs != null && macs.contains(mac)) {
                allowed = true;
            }
            if (rule.get("latitude") != null) {
                hasArea = true;
                if (located && distance(Double.parseDouble(latitude), Double.parseDouble(longitude),
                        ((Number) rule.get("latitude")).doubleValue(), ((Number) rule.get("longitude")).doubleValue())
                        <= ((Number) rule.get("distance")).doubleValue()) {
                    allowed = true;
                }
            }
        }
        if (!allowed) {
            if (hasArea && !located) {
                throw new StandInServer.Refusal(ERROR_NEED_LOCATION, "需要定位信息");
            }
            if (located) {
                throw new StandInServer.Refusal(ERROR_OUT_OF_RANGE, "不在打卡范围内，且未连接指定的Wi-Fi");
            }
            throw new StandInServer.Refusal(hasMac ? ERROR_WIFI_WRONG : ERROR_WIFI_UNCONNECTED, "未连接指定的Wi-Fi");
        }
        Date now = new Date();
        Map<String, Object> day = day(call, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now), true);
        @SuppressWarnings("unchecked")
        List<Object> logs = (List<Object>) day.get("punchLogs");
        Map<String, Object> log = new LinkedHashMap<String, Object>();
        log.put("punchTime", now.getTime());
        logs.add(log);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("punchCode", (byte) 0);
        answer.put("punchTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
        return answer;
    }

    private Object createApproval(StandInServer.Call call) {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        long id = call.store().nextId();
        request.put("id", id);
        request.put("uid", uid(call));
        request.put("requestToken", "approval-" + id);
        request.put("approvalType", Byte.parseByte(call.param("approvalType", "0")));
        request.put("approvalStatus", WAITING_FOR_APPROVING);
        request.put("reason", call.param("reason"));
        request.put("contentJson", call.param("contentJson"));
        request.put("createTime", System.currentTimeMillis());
        Long categoryId = call.paramLong("categoryId");
        for (Object item : call.store().table("approval.categories")) {
            Map<?, ?> category = (Map<?, ?>) item;
            if (categoryId != null && categoryId.equals(((Number) category.get("id")).longValue())) {
                request.put("categoryName", category.get("categoryName"));
            }
        }
        List<Object> ranges = new ArrayList<Object>();
        long minutes = 0;
        for (int i = 0; call.param("timeRangeList[" + i + "].fromTime") != null; i++) {
            Map<String, Object> range = new LinkedHashMap<String, Object>();
            long from = call.paramLong("timeRangeList[" + i + "].fromTime");
            long end = call.paramLong("timeRangeList[" + i + "].endTime");
            range.put("fromTime", from);
            range.put("endTime", end);
            ranges.add(range);
            minutes += Math.max(0, end - from) / 60000;
        }
        request.put("timeRangeList", ranges);
        request.put("description", (minutes / (24 * 60)) + "." + (minutes / 60 % 24) + "." + (minutes % 60));
        List<Object> attachments = new ArrayList<Object>();
        for (int i = 0; call.param("attachmentList[" + i + "].contentUri") != null; i++) {
            Map<String, Object> attachment = new LinkedHashMap<String, Object>();
            attachment.put("contentType", call.param("attachmentList[" + i + "].contentType"));
            String uri = call.param("attachmentList[" + i + "].contentUri");
            attachment.put("contentUri", uri);
            attachment.put("contentUrl", call.server.fileUrl(uri));
            attachments.add(attachment);
        }
        Map<String, Object> log = new LinkedHashMap<String, Object>();
        StandInServer.User user = call.user();
        log.put("nickName", user == null ? null : user.nickName);
        log.put("approvalType", request.get("approvalType"));
        log.put("approvalStatus", WAITING_FOR_APPROVING);
        log.put("categoryName", request.get("categoryName"));
        log.put("remark", request.get("reason"));
        log.put("createTime", request.get("createTime"));
        log.put("attachmentList", attachments);
        List<Object> logs = new ArrayList<Object>();
        logs.add(log);
        request.put("logs", logs);
        call.store().table("approval.requests").add(request);
        if (((Number) request.get("approvalType")).byteValue() == APPROVAL_EXCEPTION) {
            exceptionRequested(call, request, 1);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("requestToken", request.get("requestToken"));
        return answer;
    }

    /**
     * An exception request is linked to its day (the content's punchDate) and half (exceptionRequestType 0 all day,
     * 1 morning, 2 afternoon) in "punch.days": the day's requestFlag 1 and requestToken (morning..., afternoon...);
     * a revoked request unlinks it (flag 0).
     */
    private static void exceptionRequested(StandInServer.Call call, Map<String, Object> request, int flag) {
        Map<?, ?> content = call.server.gson.fromJson(String.valueOf(request.get("contentJson")), Map.class);
        if (content == null || !(content.get("punchDate") instanceof Number)) {
            return;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(((Number) content.get("punchDate")).longValue()));
        Object type = content.get("exceptionRequestType");
        int half = type instanceof Number ? ((Number) type).intValue() : 0;
        String prefix = half == 1 ? "morningRequest" : half == 2 ? "afternoonRequest" : "request";
        Map<String, Object> day = day(call, date, false);
        if (day != null) {
            day.put(prefix + "Flag", (byte) flag);
            day.put(prefix + "Token", flag == 1 ? request.get("requestToken") : null);
        }
    }

    private static long uid(StandInServer.Call call) {
        StandInServer.User user = call.user();
        return user == null ? 0 : user.id;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> days(StandInServer.Call call) {
        List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
        long uid = uid(call);
        for (Object item : call.store().table("punch.days")) {
            Map<String, Object> day = (Map<String, Object>) item;
            if (((Number) day.get("uid")).longValue() == uid) {
                days.add(day);
            }
        }
        return days;
    }

    private static Map<String, Object> day(StandInServer.Call call, String date, boolean create) {
        for (Map<String, Object> day : days(call)) {
            if (date.equals(day.get("date"))) {
                return day;
            }
        }
        if (!create) {
            return null;
        }
        Map<String, Object> day = new LinkedHashMap<String, Object>();
        day.put("uid", uid(call));
        day.put("date", date);
        day.put("punchDay", date.substring(8));
        day.put("exceptionStatus", (byte) 0);
        day.put("punchTimesPerDay", (byte) 2);
        day.put("punchLogs", new ArrayList<Object>());
        call.store().table("punch.days").add(day);
        return day;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> requests(StandInServer.Call call) {
        List<Map<String, Object>> requests = new ArrayList<Map<String, Object>>();
        long uid = uid(call);
        synchronized (call.store().table("approval.requests")) {
            for (Object item : call.store().table("approval.requests")) {
                Map<String, Object> request = (Map<String, Object>) item;
                if (((Number) request.get("uid")).longValue() == uid) {
                    requests.add(request);
                }
            }
        }
        return requests;
    }

    private static Map<String, Object> request(StandInServer.Call call) throws StandInServer.Refusal {
        String token = call.param("requestToken", "");
        for (Map<String, Object> request : requests(call)) {
            if (token.equals(request.get("requestToken"))) {
                return request;
            }
        }
        throw new StandInServer.Refusal(10001, "申请不存在");
    }

    /** Metres between two points on a sphere of the earth's radius. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
