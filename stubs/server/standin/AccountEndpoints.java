package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The account part's endpoints: sign-up with an SMS code, forgotten and changed passwords, the user's
 * profile and other users' cards, the agreement page, region codes and cities, communities, buildings and
 * apartments, home addresses (claim, list, give up) and family members.
 * SMS codes sent are kept in table "account.sms" (maps with phone and code; the last one for a phone
 * counts). Sign-ups waiting for their code are in table "account.signups" (token, phone, code).
 * Cities are maps in table "regions" (id, name, pinyinName, parentId; parentId 0 for a city); dialling codes
 * are maps in table "account.regionCodes" (name, code, regionCode, firstLetter, hotFlag; see addRegionCode).
 * Communities are the maps of table "communities" (id, name, cityId, cityName) that StartEndpoints also
 * reads; buildings and apartments are maps in table "account.apartments" (communityId, buildingName,
 * apartmentName, addressId). A user's claimed addresses are FamilyDTO-shaped maps in user.data "families"
 * (with the photo proving one, proofResourceUri/Url, once /family/updateFamilyInfo sent it);
 * their members are UserInfo-shaped maps in table "account.familyMembers" (familyId, uid, nickName, phone).
 * A request to join a home is the requester's own claim of the same apartment, waiting for approval; the claim sends
 * each user with an approved claim of it a join request message (meta app 9). An approved request makes that claim
 * ACTIVE and of the home's family (the home's id), a rejected one leaves it refused (INACTIVE).
 * Companies are maps in table "account.enterprises" (id, name, communityId, communityName, its two forums); the ones a user
 * applied to are OrganizationDTO-shaped maps in user.data "organizations"; an application sends each active member of the
 * company a join request (meta app 31), which a member approves (ACTIVE, the applicant told) or rejects (INACTIVE). The user's own, favourite and
 * signed-up activities are read from the activities part's tables. Service addresses (AddressDTO-shaped:
 * id, address, regionId) are in user.data "serviceAddresses".
 */
public class AccountEndpoints implements StandInServer.Endpoints {

    public static final int ERROR_PHONE_REGISTERED = 10101;
    public static final int ERROR_WRONG_CODE = 10102;
    public static final int ERROR_NO_USER = 10103;
    public static final int ERROR_NOT_VERIFIED = 10104;
    public static final int ERROR_NOT_FOUND = 10105;

    /** membershipStatus of a claimed address the community has not approved yet (GroupMemberStatus). */
    public static final int WAITING_FOR_APPROVAL = 1;
    /** membershipStatus of a claim the home's family approved (GroupMemberStatus). */
    public static final int ACTIVE = 3;
    /** membershipStatus of a claim that was refused (GroupMemberStatus). */
    public static final int INACTIVE = 0;

    @Override
    public void register(final StandInServer server) {
        final StandInServer.Store store = server.store;

        server.register("/user/signup", call -> {
            String phone = call.param("token", "");
            if (store.users.containsKey(phone) && !"1".equals(call.param("ifExistsThenOverride"))) {
                throw new StandInServer.Refusal(ERROR_PHONE_REGISTERED, "该手机号已注册");
            }
            Map<String, Object> signup = new LinkedHashMap<String, Object>();
            signup.put("token", "signup-" + store.nextId());
            signup.put("phone", phone);
            signup.put("code", sendCode(store, phone));
            store.table("account.signups").add(signup);
            return signup.get("token");
        });
        server.register("/user/resendVerificationCode", call -> {
            Map<String, Object> signup = signup(store, call.param("signupToken", ""));
            signup.put("code", sendCode(store, (String) signup.get("phone")));
            return null;
        });
        server.register("/user/verifyAndLogon", call -> {
            Map<String, Object> signup = signup(store, call.param("signupToken", ""));
            if (!signup.get("code").equals(call.param("verificationCode"))) {
                throw new StandInServer.Refusal(ERROR_WRONG_CODE, "验证码错误");
            }
            String phone = (String) signup.get("phone");
            StandInServer.User user = store.addUser(phone, "", phone);
            user.passwordSha256 = call.param("initialPassword", "");
            store.table("account.signups").remove(signup);
            store.devices.put(call.param("deviceIdentifier", ""), user);
            return StartEndpoints.logonResponse(server, user, store.logon(user));
        });

        server.register("/user/resendVerificationCodeByIdentifier", call -> {
            String phone = call.param("identifier", "");
            if (!store.users.containsKey(phone)) {
                throw new StandInServer.Refusal(ERROR_NO_USER, "该手机号未注册");
            }
            store.users.get(phone).data.remove("codeVerified");
            sendCode(store, phone);
            return null;
        });
        server.register("/user/checkVerifyCode", call -> {
            StandInServer.User user = userByPhone(store, call.param("identifierToken", ""));
            String code = lastCode(store, user.identifier);
            if (code == null || !code.equals(call.param("verifyCode"))) {
                throw new StandInServer.Refusal(ERROR_WRONG_CODE, "验证码错误");
            }
            user.data.put("codeVerified", Boolean.TRUE);
            return null;
        });
        server.register("/user/resetPassword", call -> {
            StandInServer.User user = userByPhone(store, call.param("identifierToken", ""));
            if (user.data.remove("codeVerified") == null) {
                throw new StandInServer.Refusal(ERROR_NOT_VERIFIED, "请先验证手机号");
            }
            user.passwordSha256 = call.param("newPassword", "");
            return null;
        });
        server.register("/user/setPassword", call -> {
            StandInServer.User user = call.requireUser();
            if (!user.passwordSha256.equalsIgnoreCase(call.param("oldPassword", ""))) {
                throw new StandInServer.Refusal(StartEndpoints.ERROR_WRONG_PASSWORD, "旧密码错误");
            }
            user.passwordSha256 = call.param("newPassword", "");
            return null;
        });

        server.register("/user/setUserInfo", call -> {
            StandInServer.User user = call.requireUser();
            for (String field : new String[]{"nickName", "avatarUri", "avatarUrl", "birthday", "statusLine", "occupation"}) {
                String value = call.param(field);
                if (value != null) {
                    user.data.put(field, value);
                }
            }
            if (call.param("nickName") != null) {
                user.nickName = call.param("nickName");
            }
            if (call.param("gender") != null) {
                user.data.put("gender", Integer.valueOf(call.param("gender")));
            }
            return null;
        });
        server.register("/user/getUserSnapshotInfo", call -> {
            Long uid = call.paramLong("uid");
            for (StandInServer.User user : store.users.values()) {
                if (uid != null && uid == user.id) {
                    return StartEndpoints.userInfo(user);
                }
            }
            throw new StandInServer.Refusal(ERROR_NO_USER, "用户不存在");
        });
        server.register("/user/getFamilyMemberInfo", call -> {
            call.requireUser();
            Long uid = call.paramLong("uid");
            for (StandInServer.User user : store.users.values()) {
                if (uid != null && uid == user.id) {
                    return StartEndpoints.userInfo(user);
                }
            }
            throw new StandInServer.Refusal(ERROR_NO_USER, "用户不存在");
        });
        server.register("/user/listPostedActivities", call -> myActivities(call, "posted"));
        server.register("/user/listActivityFavorite", call -> myActivities(call, "favorite"));
        server.register("/user/listSignupActivities", call -> myActivities(call, "signup"));
        server.register("/user/getAppAgreement", call -> server.getBaseUrl() + "/files/agreement");

        server.register("/region/listRegionCodes", call -> new ArrayList<Object>(store.table("account.regionCodes")));
        server.register("/region/list", call -> cities(store, null));
        server.register("/region/listActiveRegion", call -> cities(store, null));
        server.register("/region/listRegionByKeyword", call -> cities(store, call.param("keyword", "")));
        server.register("/region/listChildren", call -> {
            List<Object> found = new ArrayList<Object>();
            Long parentId = call.paramLong("parentId");
            for (Object region : regions(store)) {
                if (parentId != null && parentId.equals(number(((Map<?, ?>) region).get("parentId")))) {
                    found.add(region);
                }
            }
            return found;
        });

        server.register("/address/searchCommunities", call -> communities(store, call.param("keyword", "")));
        server.register("/address/listNearbyCommunities", call -> communities(store, ""));
        server.register("/address/listNearbyMixCommunities", call -> {
            List<Object> nearby = communities(store, "");
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("dtos", nearby.size() > 6 ? new ArrayList<Object>(nearby.subList(0, 6)) : nearby);
            return response;
        });
        server.register("/namespace/listCommunityByNamespace", call -> {
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("communities", communities(store, ""));
            response.put("nextPageAnchor", null);
            return response;
        });
        server.register("/address/listBuildingsByKeyword", call -> {
            List<Object> buildings = new ArrayList<Object>();
            List<String> names = new ArrayList<String>();
            for (Map<?, ?> apt : apartments(store, call.paramLong("communityId"), null)) {
                String name = (String) apt.get("buildingName");
                if (!names.contains(name) && name.contains(call.param("keyword", ""))) {
                    names.add(name);
                    Map<String, Object> building = new LinkedHashMap<String, Object>();
                    building.put("buildingName", name);
                    buildings.add(building);
                }
            }
            return buildings;
        });
        server.register("/address/listApartmentsByKeyword", call -> {
            List<Object> found = new ArrayList<Object>();
            for (Map<?, ?> apt : apartments(store, call.paramLong("communityId"), call.param("buildingName"))) {
                if (((String) apt.get("apartmentName")).contains(call.param("keyword", ""))) {
                    found.add(apt);
                }
            }
            return found;
        });
        server.register("/address/claimAddressV2", call -> {
            StandInServer.User user = call.requireUser();
            Map<?, ?> community = community(store, call.paramLong("communityId"));
            String building = call.param("buildingName", "");
            String apartment = call.param("apartmentName", "");
            Long addressId = null;
            for (Map<?, ?> apt : apartments(store, call.paramLong("communityId"), building)) {
                if (apartment.equals(apt.get("apartmentName"))) {
                    addressId = number(apt.get("addressId"));
                }
            }
            List<Map<String, Object>> families = families(user);
            Long replaced = call.paramLong("replacedAddressId");
            Long history = call.paramLong("historyId");
            families.removeIf(f -> (replaced != null && replaced.equals(f.get("addressId")))
                    || (history != null && history.equals(f.get("id"))));
            Map<String, Object> family = new LinkedHashMap<String, Object>();
            family.put("id", store.nextId());
            family.put("addressId", addressId == null ? store.nextId() : addressId);
            family.put("communityId", number(community.get("id")));
            family.put("communityName", community.get("name"));
            family.put("cityId", number(community.get("cityId")));
            family.put("cityName", community.get("cityName"));
            family.put("buildingName", building);
            family.put("apartmentName", apartment);
            family.put("address", building + "-" + apartment);
            family.put("displayName", community.get("name") + " " + building + "-" + apartment);
            family.put("membershipStatus", WAITING_FOR_APPROVAL);
            families.add(family);
            for (StandInServer.User member : store.users.values()) {
                for (Map<String, Object> home : families(member)) {
                    if (member.id != user.id && Long.valueOf(ACTIVE).equals(number(home.get("membershipStatus"))) && sameHome(home, family)) {
                        MessagesEndpoints.send(server, member, MessagesEndpoints.joinRequest(server, user, member, "9", "group.requestToJoin", "family",
                                number(home.get("id")), (String) home.get("address"), user.nickName + "申请加入您的家庭（" + home.get("address") + "）"));
                    }
                }
            }
            return family;
        });
        server.register("/ui/user/getUserRelatedAddresses", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("familyList", families(user));
            response.put("organizationList", organizations(user));
            return response;
        });
        server.register("/enterprise/searchEnterprise", call -> {
            List<Object> found = new ArrayList<Object>();
            Long communityId = call.paramLong("communityId");
            for (Object enterprise : store.table("account.enterprises")) {
                Map<?, ?> map = (Map<?, ?>) enterprise;
                if ((communityId == null || communityId.equals(number(map.get("communityId"))))
                        && String.valueOf(map.get("name")).contains(call.param("keyword", ""))) {
                    found.add(map);
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("enterprises", found);
            response.put("nextPageAnchor", null);
            return response;
        });
        server.register("/org/applyForEnterpriseContact", call -> {
            StandInServer.User user = call.requireUser();
            Long enterpriseId = call.paramLong("organizationId");
            for (Object enterprise : store.table("account.enterprises")) {
                Map<?, ?> map = (Map<?, ?>) enterprise;
                if (enterpriseId != null && enterpriseId.equals(number(map.get("id")))) {
                    Map<String, Object> organization = new LinkedHashMap<String, Object>();
                    organization.put("id", enterpriseId);
                    organization.put("name", map.get("name"));
                    organization.put("communityId", number(map.get("communityId")));
                    organization.put("communityName", map.get("communityName"));
                    organization.put("contactName", call.param("contactName"));
                    organization.put("defaultForumId", map.get("defaultForumId"));
                    organization.put("feedbackForumId", map.get("feedbackForumId"));
                    organization.put("memberStatus", WAITING_FOR_APPROVAL);
                    organizations(user).removeIf(o -> enterpriseId.equals(o.get("id")));
                    organizations(user).add(organization);
                    for (StandInServer.User member : store.users.values()) {
                        for (Map<String, Object> company : organizations(member)) {
                            if (member.id != user.id && enterpriseId.equals(number(company.get("id"))) && Long.valueOf(ACTIVE).equals(number(company.get("memberStatus")))) {
                                MessagesEndpoints.send(server, member, enterpriseMessage(server, user, member, "enterprise.requestToJoin", company,
                                        call.param("contactName", user.nickName) + "申请加入" + company.get("name")));
                            }
                        }
                    }
                    return organization;
                }
            }
            throw new StandInServer.Refusal(ERROR_NOT_FOUND, "公司不存在");
        });
        server.register("/enterprise/listUserRelatedEnterprises", call -> organizations(call.requireUser()));
        server.register("/contact/approveContact", call -> answerApplication(server, call, ACTIVE));
        server.register("/contact/rejectContact", call -> answerApplication(server, call, INACTIVE));
        server.register("/contact/leave", call -> {
            Long enterpriseId = call.paramLong("enterpriseId");
            if (!organizations(call.requireUser()).removeIf(o -> enterpriseId != null && enterpriseId.equals(o.get("id")))) {
                throw new StandInServer.Refusal(ERROR_NOT_FOUND, "公司不存在");
            }
            return null;
        });
        server.register("/address/createServiceAddress", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> address = new LinkedHashMap<String, Object>();
            address.put("id", store.nextId());
            address.put("address", call.param("address", ""));
            address.put("regionId", call.paramLong("regionId"));
            serviceAddresses(user).add(address);
            return address;
        });
        server.register("/user/getUserRelateServiceAddress", call -> serviceAddresses(call.requireUser()));
        server.register("/family/getUserOwningFamilies", call -> families(call.requireUser()));
        server.register("/address/disclaimAddress", call -> {
            Long addressId = call.paramLong("addressId");
            if (!families(call.requireUser()).removeIf(f -> addressId != null && addressId.equals(f.get("addressId")))) {
                throw new StandInServer.Refusal(ERROR_NOT_FOUND, "地址不存在");
            }
            return null;
        });
        server.register("/family/deleteHistoryById", call -> {
            Long historyId = call.paramLong("historyId");
            if (!families(call.requireUser()).removeIf(f -> historyId != null && historyId.equals(f.get("id")))) {
                throw new StandInServer.Refusal(ERROR_NOT_FOUND, "地址不存在");
            }
            return null;
        });
        server.register("/family/listOwningFamilyMembers", call -> {
            call.requireUser();
            List<Object> members = new ArrayList<Object>();
            for (Object member : store.table("account.familyMembers")) {
                Map<?, ?> map = (Map<?, ?>) member;
                if (number(map.get("familyId")).equals(call.paramLong("id"))) {
                    Map<String, Object> dto = new LinkedHashMap<String, Object>();
                    dto.put("memberUid", number(map.get("uid")));
                    dto.put("memberName", map.get("nickName"));
                    dto.put("cellPhone", map.get("phone"));
                    members.add(dto);
                }
            }
            return members;
        });
        server.register("/family/approveMember", call -> {
            List<Map<String, Object>> homes = families(call.requireUser());
            Long familyId = call.paramLong("id");
            Long uid = call.paramLong("memberUid");
            for (StandInServer.User user : store.users.values()) {
                if (uid != null && uid == user.id) {
                    for (Map<String, Object> home : homes) {
                        if (familyId != null && familyId.equals(number(home.get("id")))) {
                            answerClaim(home, user, ACTIVE);
                        }
                    }
                    Map<String, Object> member = new LinkedHashMap<String, Object>();
                    member.put("familyId", call.paramLong("id"));
                    member.put("uid", user.id);
                    member.put("nickName", user.nickName);
                    member.put("phone", user.identifier);
                    store.table("account.familyMembers").add(member);
                    return null;
                }
            }
            throw new StandInServer.Refusal(ERROR_NO_USER, "用户不存在");
        });
        server.register("/family/rejectMember", call -> {
            Long familyId = call.paramLong("id");
            Map<String, Object> home = null;
            for (Map<String, Object> family : families(call.requireUser())) {
                if (familyId != null && familyId.equals(number(family.get("id")))) {
                    home = family;
                }
            }
            if (home == null) {
                throw new StandInServer.Refusal(ERROR_NOT_FOUND, "地址不存在");
            }
            Long uid = call.paramLong("memberUid");
            for (StandInServer.User user : store.users.values()) {
                if (uid != null && uid == user.id) {
                    answerClaim(home, user, INACTIVE);
                    return null;
                }
            }
            throw new StandInServer.Refusal(ERROR_NO_USER, "用户不存在");
        });
        server.register("/family/revokeMember", call -> {
            call.requireUser();
            Long familyId = call.paramLong("id");
            Long uid = call.paramLong("memberUid");
            store.table("account.familyMembers").removeIf(m -> familyId != null && uid != null
                    && familyId.equals(number(((Map<?, ?>) m).get("familyId"))) && uid.equals(number(((Map<?, ?>) m).get("uid"))));
            return null;
        });
        server.register("/family/updateFamilyInfo", call -> {
            Long id = call.paramLong("id");
            for (Map<String, Object> family : families(call.requireUser())) {
                if (id != null && id.equals(number(family.get("id")))) {
                    String uri = call.param("proofResourceUri", "");
                    if (!uri.isEmpty()) {
                        family.put("proofResourceUri", uri);
                        family.put("proofResourceUrl", server.fileUrl(uri));
                    }
                    return null;
                }
            }
            throw new StandInServer.Refusal(ERROR_NOT_FOUND, "地址不存在");
        });
    }

    /** Whether two claims are of the same apartment. */
    private static boolean sameHome(Map<String, Object> home, Map<String, Object> claim) {
        return Objects.equals(number(home.get("communityId")), number(claim.get("communityId")))
                && Objects.equals(home.get("buildingName"), claim.get("buildingName"))
                && Objects.equals(home.get("apartmentName"), claim.get("apartmentName"));
    }

    /** The user's claim of the home's apartment that waited for approval takes the status given; approved, the home's id. */
    private static void answerClaim(Map<String, Object> home, StandInServer.User user, int status) {
        for (Map<String, Object> claim : families(user)) {
            if (Long.valueOf(WAITING_FOR_APPROVAL).equals(number(claim.get("membershipStatus"))) && sameHome(home, claim)) {
                claim.put("membershipStatus", status);
                claim.put("id", status == ACTIVE ? home.get("id") : claim.get("id"));
            }
        }
    }

    /**
     * A member answers an application to the company: the applicant's application takes the status given; an approved
     * applicant is told (meta app 31, enterprise.agreeToJoin, on which the app syncs its scenes and addresses).
     */
    private static Object answerApplication(StandInServer server, StandInServer.Call call, int status) throws StandInServer.Refusal {
        StandInServer.User member = call.requireUser();
        Long enterpriseId = call.paramLong("enterpriseId");
        Long uid = call.paramLong("userId");
        for (StandInServer.User user : server.store.users.values()) {
            for (Map<String, Object> application : organizations(user)) {
                if (uid != null && uid == user.id && Objects.equals(enterpriseId, number(application.get("id")))
                        && Long.valueOf(WAITING_FOR_APPROVAL).equals(number(application.get("memberStatus")))) {
                    application.put("memberStatus", status);
                    if (status == ACTIVE) {
                        MessagesEndpoints.send(server, user, enterpriseMessage(server, member, user, "enterprise.agreeToJoin", application,
                                "您已成功加入" + application.get("name")));
                    }
                    return null;
                }
            }
        }
        throw new StandInServer.Refusal(ERROR_NOT_FOUND, "申请不存在");
    }

    /** A company's message (meta app 31) of the object type, the company and the sender in its meta object. */
    private static Map<String, Object> enterpriseMessage(StandInServer server, StandInServer.User from, StandInServer.User to,
            String objectType, Map<String, Object> company, String body) {
        return MessagesEndpoints.joinRequest(server, from, to, "31", objectType, "enterprise", number(company.get("id")),
                (String) company.get("name"), body);
    }

    /** The activities the user posted (kind "posted"), keeps as favourites ("favorite") or signed up for. */
    private static Map<String, Object> myActivities(StandInServer.Call call, String kind) throws StandInServer.Refusal {
        StandInServer.User user = call.requireUser();
        List<Object> found = new ArrayList<Object>();
        for (Object item : call.store().table("activity.activities")) {
            Map<String, Object> activity = (Map<String, Object>) item;
            boolean mine = "posted".equals(kind) ? Long.valueOf(user.id).equals(activity.get("creatorUid"))
                    : "favorite".equals(kind) ? call.store().table("forum.favorites").contains(ForumEndpoints.key(user, "activity", (Long) activity.get("postId")))
                    : call.store().table("activity.signups").contains(ForumEndpoints.key(user, "activity", (Long) activity.get("activityId")));
            if (mine) {
                found.add(ActivitiesEndpoints.forCaller(call, activity));
            }
        }
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("activities", found);
        response.put("nextPageAnchor", null);
        return response;
    }

    /** A new six-digit code "sent" to the phone. */
    static String sendCode(StandInServer.Store store, String phone) {
        String code = String.format(Locale.ROOT, "%06d", store.nextId() % 1000000);
        Map<String, Object> sms = new LinkedHashMap<String, Object>();
        sms.put("phone", phone);
        sms.put("code", code);
        store.table("account.sms").add(sms);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public static String lastCode(StandInServer.Store store, String phone) {
        String code = null;
        synchronized (store.table("account.sms")) {
            for (Object sms : store.table("account.sms")) {
                if (phone.equals(((Map<?, ?>) sms).get("phone"))) {
                    code = (String) ((Map<?, ?>) sms).get("code");
                }
            }
        }
        return code;
    }

    /** Adds a community (with its city and its two forums) that the community endpoints list; returns its map. */
    public static Map<String, Object> addCommunity(StandInServer server, String name, String cityName) {
        Map<String, Object> city = null;
        for (Object region : regions(server.store)) {
            if (cityName.equals(((Map<?, ?>) region).get("name"))) {
                city = (Map<String, Object>) region;
            }
        }
        if (city == null) {
            city = new LinkedHashMap<String, Object>();
            city.put("id", server.store.nextId());
            city.put("name", cityName);
            city.put("pinyinName", cityName);
            city.put("parentId", 0L);
            server.store.table("regions").add(city);
        }
        Map<String, Object> community = new LinkedHashMap<String, Object>();
        community.put("id", server.store.nextId());
        community.put("name", name);
        community.put("cityId", city.get("id"));
        community.put("cityName", cityName);
        community.put("communityType", 0);
        community.put("defaultForumId", server.store.nextId());
        community.put("feedbackForumId", server.store.nextId());
        server.store.table("communities").add(community);
        return community;
    }

    /** Gives the user a scene (a community the user may switch to) of the community. */
    public static void addScene(StandInServer.User user, Map<String, Object> community) {
        StartEndpoints.scenes(user).add(StartEndpoints.scene(community, "default"));
    }

    /** Adds an apartment of a building of a community. */
    public static void addApartment(StandInServer server, long communityId, String buildingName, String apartmentName) {
        Map<String, Object> apt = new LinkedHashMap<String, Object>();
        apt.put("communityId", communityId);
        apt.put("buildingName", buildingName);
        apt.put("apartmentName", apartmentName);
        apt.put("addressId", server.store.nextId());
        server.store.table("account.apartments").add(apt);
    }

    /** Adds a company of a community that users can apply to. */
    public static Map<String, Object> addEnterprise(StandInServer server, Map<String, Object> community, String name) {
        Map<String, Object> enterprise = new LinkedHashMap<String, Object>();
        enterprise.put("id", server.store.nextId());
        enterprise.put("name", name);
        enterprise.put("communityId", community.get("id"));
        enterprise.put("communityName", community.get("name"));
        enterprise.put("defaultForumId", server.store.nextId());
        enterprise.put("feedbackForumId", server.store.nextId());
        server.store.table("account.enterprises").add(enterprise);
        return enterprise;
    }

    /** The companies the user applied to or belongs to (OrganizationDTO-shaped maps). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> organizations(StandInServer.User user) {
        user.data.putIfAbsent("organizations", new ArrayList<Map<String, Object>>());
        return (List<Map<String, Object>>) user.data.get("organizations");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serviceAddresses(StandInServer.User user) {
        user.data.putIfAbsent("serviceAddresses", new ArrayList<Map<String, Object>>());
        return (List<Map<String, Object>>) user.data.get("serviceAddresses");
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> families(StandInServer.User user) {
        user.data.putIfAbsent("families", new ArrayList<Map<String, Object>>());
        return (List<Map<String, Object>>) user.data.get("families");
    }

    private static Map<String, Object> signup(StandInServer.Store store, String token) throws StandInServer.Refusal {
        for (Object signup : store.table("account.signups")) {
            if (token.equals(((Map<?, ?>) signup).get("token"))) {
                return (Map<String, Object>) signup;
            }
        }
        throw new StandInServer.Refusal(ERROR_WRONG_CODE, "请先获取验证码");
    }

    private static StandInServer.User userByPhone(StandInServer.Store store, String phone) throws StandInServer.Refusal {
        StandInServer.User user = store.users.get(phone);
        if (user == null) {
            throw new StandInServer.Refusal(ERROR_NO_USER, "该手机号未注册");
        }
        return user;
    }

    /** Adds a dialling code (RegionCodeDTO-shaped; hotFlag 1 lists it among the hot ones) that /region/listRegionCodes answers. */
    public static Map<String, Object> addRegionCode(StandInServer server, String name, int code, String firstLetter, int hotFlag) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("name", name);
        map.put("code", code);
        map.put("regionCode", "+" + code);
        map.put("firstLetter", firstLetter);
        map.put("hotFlag", hotFlag);
        server.store.table("account.regionCodes").add(map);
        return map;
    }

    private static List<Object> regions(StandInServer.Store store) {
        return store.table("regions");
    }

    private static List<Object> cities(StandInServer.Store store, String keyword) {
        List<Object> found = new ArrayList<Object>();
        for (Object region : regions(store)) {
            Map<?, ?> map = (Map<?, ?>) region;
            if (Long.valueOf(0).equals(number(map.get("parentId")))
                    && (keyword == null || ((String) map.get("name")).contains(keyword))) {
                found.add(region);
            }
        }
        return found;
    }

    private static List<Object> communities(StandInServer.Store store, String keyword) {
        List<Object> found = new ArrayList<Object>();
        for (Object community : store.table("communities")) {
            if (String.valueOf(((Map<?, ?>) community).get("name")).contains(keyword)) {
                found.add(community);
            }
        }
        return found;
    }

    private static Map<?, ?> community(StandInServer.Store store, Long id) throws StandInServer.Refusal {
        for (Object community : store.table("communities")) {
            if (id != null && id.equals(number(((Map<?, ?>) community).get("id")))) {
                return (Map<?, ?>) community;
            }
        }
        throw new StandInServer.Refusal(ERROR_NOT_FOUND, "小区不存在");
    }

    private static List<Map<?, ?>> apartments(StandInServer.Store store, Long communityId, String buildingName) {
        List<Map<?, ?>> found = new ArrayList<Map<?, ?>>();
        for (Object apt : store.table("account.apartments")) {
            Map<?, ?> map = (Map<?, ?>) apt;
            if (communityId != null && communityId.equals(number(map.get("communityId")))
                    && (buildingName == null || buildingName.equals(map.get("buildingName")))) {
                found.add(map);
            }
        }
        return found;
    }

    private static Long number(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }
}
