// Stand-in for the bank's server (test scope): the requests of the screens that open before sign-in.
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bank's public data and the requests that read it: offices ({@code dictionary/department})
 * and ATMs ({@code dictionary/atm}) for the offices screen, the exchange rates
 * ({@code dictionary/currency/two}). Replies are built from the lists here on every request, so a
 * test changes what the app sees by changing them ({@link #of} gives a server's data).
 */
public final class PublicRoutes {

    /** An office or ATM (Point, Office, Atm: {@code <a a w t g o b [p n f l]><s i j k/>...</a>}). */
    public static final class Point {
        public final String id;
        public final String name;
        public final String address;
        public final String hours;
        public final double latitude;
        public final double longitude;
        public String phone;
        /** Office types (Office.TYPE_*) beyond TYPE_ALL it serves, e.g. 2 issues corporate cards. */
        public final List<Integer> types = new ArrayList<>();
        /** Services by id, with their names. */
        public final Map<String, String> services = new java.util.LinkedHashMap<>();

        public Point(String id, String name, String address, String hours, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.hours = hours;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** The bank's rate of one currency against another, and the rate it had before the last change. */
    public static final class Rate {
        public final String code;
        public final int isoCode;
        public final int scale;
        public final String baseCode;
        public final int baseIsoCode;
        public double buy;
        public double sale;
        public double previousBuy;
        public double previousSale;
        public long changed = System.currentTimeMillis();

        public Rate(String code, int isoCode, int scale, String baseCode, int baseIsoCode, double buy, double sale) {
            this.code = code;
            this.isoCode = isoCode;
            this.scale = scale;
            this.baseCode = baseCode;
            this.baseIsoCode = baseIsoCode;
            this.buy = this.previousBuy = buy;
            this.sale = this.previousSale = sale;
        }

        /** Sets a new rate; the change since the old one is what the rates screen shows. */
        public synchronized void set(double buy, double sale) {
            previousBuy = this.buy;
            previousSale = this.sale;
            this.buy = buy;
            this.sale = sale;
            changed = System.currentTimeMillis();
        }
    }

    /**
     * A user's way back in without the password: the login with the INN of one of the user's
     * customers, then the answer to the user's control question (both in BankState).
     */
    public static final class Recovery {
        public final String login;
        public int answerAttempts = 3;
        public int passwordAttempts = 3;
        /** The id of the recovery under way (allowed hands it out, check needs it); null before. */
        public String tempId;
        public boolean answered;
        /** The new password the bank "sent" by SMS once the answer was right (the phone is a device). */
        public String sentPassword;

        public Recovery(String login) {
            this.login = login;
        }
    }

    /** A news item of the bank ({@code <n d t m r u p k s><f i j/></n>}) and its files. */
    public static final class News {
        public final String id;
        public final String title;
        public final String text;
        public final long created = System.currentTimeMillis();
        public String url;
        /** 0 normal, 1 important, 3 urgent (NewsResponse.News.getPriority). */
        public int priority;
        /** Whether the user confirmed reading it (dictionary/News/familiarization). */
        public boolean read;
        public final List<Attachment> attachments = new ArrayList<>();

        public News(String id, String title, String text) {
            this.id = id;
            this.title = title;
            this.text = text;
        }
    }

    /** A file of a news item. */
    public static final class Attachment {
        public final String id;
        public final String fileName;
        public final String type;
        public final byte[] content;

        public Attachment(String id, String fileName, String type, byte[] content) {
            this.id = id;
            this.fileName = fileName;
            this.type = type;
            this.content = content;
        }
    }

    /** A welcome slide ({@code <slide title htmlText textColor bgColor priority/>}). */
    public static final class Slide {
        public final String title;
        public final String htmlText;

        public Slide(String title, String htmlText) {
            this.title = title;
            this.htmlText = htmlText;
        }
    }

    /** A request to become a client (PribeDexInfoDocumentRequest): the phone, organization and device id. */
    public static final class Lead {
        public final String phone;
        public final String organization;
        public final String deviceId;

        Lead(String phone, String organization, String deviceId) {
            this.phone = phone;
            this.organization = organization;
            this.deviceId = deviceId;
        }
    }

    private static final Map<BankState, PublicRoutes> SERVERS = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<Point> offices = Collections.synchronizedList(new ArrayList<>());
    public final List<Point> atms = Collections.synchronizedList(new ArrayList<>());
    public final List<Rate> rates = Collections.synchronizedList(new ArrayList<>());
    public final List<Recovery> recoveries = Collections.synchronizedList(new ArrayList<>());
    public final List<Lead> leads = Collections.synchronizedList(new ArrayList<>());
    public final List<News> news = Collections.synchronizedList(new ArrayList<>());
    /** The demo mode's user (auth/demologin): its own organization and accounts, in BankState's users. */
    public final BankState.User demo;
    /** The welcome slides (watch/welcomeSlide) and their group; BankState.welcomeSlides offers them. */
    public final List<Slide> slides = Collections.synchronizedList(new ArrayList<>());
    public String slidesGroup = "G1";

    private final BankState state;

    private PublicRoutes(BankState state) {
        this.state = state;
        Point head = new Point("101", "Head office", "1 Main Street", "Mon-Fri 9:00-18:00", 55.7558, 37.6173);
        head.phone = "+7 495 000-00-01";
        head.types.add(1);
        head.types.add(2);
        head.types.add(3);
        head.services.put("1", "Cash desk");
        head.services.put("2", "Corporate cards");
        offices.add(head);
        Point branch = new Point("102", "North branch", "7 River Lane", "Mon-Sat 10:00-19:00", 55.8304, 37.6225);
        branch.phone = "+7 495 000-00-02";
        branch.types.add(3);
        offices.add(branch);
        Point atm = new Point("201", "ATM at the head office", "1 Main Street", "24/7", 55.7560, 37.6170);
        atm.services.put("3", "Cash in");
        atms.add(atm);
        atms.add(new Point("202", "ATM in the mall", "15 Market Square", "10:00-22:00", 55.7900, 37.5300));
        rates.add(new Rate("USD", 840, 1, "RUB", 643, 89.5, 92.1));
        rates.add(new Rate("EUR", 978, 1, "RUB", 643, 97.2, 100.4));
        recoveries.add(new Recovery(BankState.LOGIN));
        News tariffs = new News("N1", "New tariffs from March", "<p>The bank's tariffs change on March 1.</p>");
        tariffs.priority = 1;
        tariffs.attachments.add(new Attachment("A1", "tariffs.txt", "text/plain",
                "Account service: 990 per month\n".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        news.add(tariffs);
        News office = new News("N2", "North branch opens", "<p>Our North branch opens at 7 River Lane.</p>");
        office.url = "https://bank.example/news/north-branch";
        news.add(office);
        demo = new BankState.User("demo", state.randomHex(16));
        demo.fullName = "Demo User";
        demo.customers.add(new BankState.Customer("901", "OOO Demo Company", "7709999999", "770901001"));
        demo.branches.add(new BankState.Branch("902", state.bankName, state.bic, "30101810400000000225"));
        demo.accounts.add(new BankState.Account("903", "40702810500000000903", "901", "902", "810", "RUR",
                new java.math.BigDecimal("1000000.00")));
        state.users.put(demo.login, demo);
    }

    /** The public data of this server. */
    public static PublicRoutes of(BankServer server) {
        return of(server.state);
    }

    /** The public data of the server with this state (for SignIn's prepare step). */
    public static PublicRoutes of(BankState state) {
        return SERVERS.get(state);
    }

    static void register(BankServer server) {
        PublicRoutes data = new PublicRoutes(server.state);
        SERVERS.put(server.state, data);
        server.route("dictionary", "department", "", "1.0", (request, reply) -> data.offices(request, reply));
        server.route("dictionary", "atm", "", "1.0", (request, reply) -> points(data.atms, null, false, reply));
        server.route("dictionary", "currency", "two", "3.0", (request, reply) -> data.rates(reply));
        server.route("getAccount", "orgInfo", "", "1.0", (request, reply) -> data.lead(request, reply));
        server.route("auth", "demologin", "", "1.0", (request, reply) -> data.demoLogin(request, reply));
        server.route("watch", "welcomeSlide", "", "1.0", (request, reply) -> data.slides(request, reply));
        server.route("confirm", "welcomeSlide", "", "1.0", (request, reply) -> data.confirmSlides(request, reply));
        server.route("dictionary", "News", "", "1.0", (request, reply) -> data.news(request, reply));
        server.route("dictionary", "News", "familiarization", "1.0", (request, reply) -> data.newsRead(request, reply));
        server.route("dictionary", "News", "attachment", "1.0", (request, reply) -> data.newsFile(request, reply));
        server.route("allowed", "forgotpassword", "", "1.0", (request, reply) -> data.recoveryAllowed(request, reply));
        server.route("check", "forgotpassword", "", "1.0", (request, reply) -> data.recoveryCheck(request, reply));
    }

    /**
     * OfficeRequest {@code <p m c/>}: c is the office type asked for; TYPE_ALL (0) gives every
     * office, another type the offices that serve it.
     */
    private void offices(BankRequest request, Xml reply) {
        String type = request.param("c");
        Integer wanted = type == null || type.isEmpty() || "0".equals(type) ? null : Integer.valueOf(type);
        points(offices, wanted, true, reply);
    }

    private static void points(List<Point> points, Integer type, boolean office, Xml reply) {
        synchronized (points) {
            for (Point point : points) {
                if (type != null && !point.types.contains(type)) {
                    continue;
                }
                Xml a = new Xml("a").attr("a", point.address).attr("w", point.hours).attr("t", point.latitude)
                        .attr("g", point.longitude).attr("o", point.name).attr("b", point.id);
                // An office carries its name in "n" and its phone in "p"; an ATM its name in "p".
                if (office) {
                    a.attr("n", point.name).attr("p", point.phone);
                } else {
                    a.attr("p", point.name);
                }
                point.services.forEach((id, name) -> a.add(new Xml("s").attr("i", id).attr("j", name).attr("k", name)));
                reply.add(a);
            }
        }
    }

    /**
     * ExchangeRatesDocumentResponse: {@code <c c i l b s d t w r db ds/>} per currency; the converter
     * needs every attribute but s, db and ds, and all are sent. db and ds are the changes since
     * the previous rate.
     */
    private void rates(Xml reply) {
        synchronized (rates) {
            for (Rate rate : rates) {
                synchronized (rate) {
                    reply.add(new Xml("c").attr("c", rate.code).attr("i", rate.isoCode).attr("l", rate.scale)
                            .attr("b", rate.buy).attr("s", rate.sale).attr("d", rate.changed).attr("t", rate.changed)
                            .attr("w", rate.baseIsoCode).attr("r", rate.baseCode)
                            .attr("db", Math.round((rate.buy - rate.previousBuy) * 10000) / 10000.0)
                            .attr("ds", Math.round((rate.sale - rate.previousSale) * 10000) / 10000.0));
                }
            }
        }
    }

    /** PribeDexInfoDocumentRequest {@code <p t n id/>}: the lead is kept; the reply {@code <s v/>} is its number. */
    private void lead(BankRequest request, Xml reply) {
        String phone = request.param("t");
        String organization = request.param("n");
        if (phone == null || phone.isEmpty() || organization == null || organization.isEmpty()) {
            throw new BankServer.Fault("P100", 1, "Phone and organization are required");
        }
        leads.add(new Lead(phone, organization, request.param("id")));
        reply.add(new Xml("s").attr("v", leads.size()));
    }

    /**
     * Password recovery, step 1 ({@code <p l i/>}): a known login with its INN gets the control
     * question, the attempts left and the recovery's id ({@code <f ti q qa pa/>}).
     */
    private void recoveryAllowed(BankRequest request, Xml reply) {
        Recovery recovery = recovery(request.param("l"), request.param("i"));
        if (recovery == null) {
            throw new BankServer.Fault("P201", 1, "No user with this login and INN");
        }
        if (state.users.get(recovery.login).controlQuestion == null) {
            throw new BankServer.Fault("P203", 1, "No control question: call the bank");
        }
        recovery.tempId = Long.toHexString(System.nanoTime());
        recovery.answered = false;
        reply.add(recoveryState(recovery, state.users.get(recovery.login), null));
    }

    /**
     * Step 2 ({@code <p ti a/>}): the right answer allows the operation ({@code ao="1"}) and the
     * user's password becomes a new one "sent" by SMS; a wrong one costs an attempt and comes back
     * with its message in {@code m}.
     */
    private void recoveryCheck(BankRequest request, Xml reply) {
        String tempId = request.param("ti");
        Recovery recovery = null;
        synchronized (recoveries) {
            for (Recovery candidate : recoveries) {
                if (candidate.tempId != null && candidate.tempId.equals(tempId)) {
                    recovery = candidate;
                }
            }
        }
        if (recovery == null) {
            throw new BankServer.Fault("P202", 1, "No recovery under way");
        }
        BankState.User user = state.users.get(recovery.login);
        if (recovery.answerAttempts > 0 && user.controlAnswer.equalsIgnoreCase(String.valueOf(request.param("a")).trim())) {
            recovery.answered = true;
            // The user signs in with a new password the bank sends by SMS.
            recovery.sentPassword = "Tmp-" + state.randomHex(3);
            user.setPassword(recovery.sentPassword);
            reply.add(recoveryState(recovery, user, null));
            return;
        }
        recovery.answerAttempts = Math.max(0, recovery.answerAttempts - 1);
        reply.add(recoveryState(recovery, user, "Wrong answer to the control question"));
    }

    private Recovery recovery(String login, String inn) {
        BankState.User user = state.users.get(login);
        if (user == null || user.customers.stream().noneMatch(customer -> customer.inn.equals(inn))) {
            return null;
        }
        synchronized (recoveries) {
            for (Recovery recovery : recoveries) {
                if (recovery.login.equals(user.login)) {
                    return recovery;
                }
            }
        }
        return null;
    }

    private static Xml recoveryState(Recovery recovery, BankState.User user, String error) {
        return new Xml("f").attr("ti", recovery.tempId).attr("q", user.controlQuestion)
                .attr("qa", recovery.answerAttempts).attr("pa", recovery.passwordAttempts)
                .attr("ao", recovery.answered ? "1" : "0").attr("m", error);
    }

    /**
     * NewsResponse (a strict root: only {@code v} and {@code <n>} rows): {@code <n d t m r u p k s>}
     * with {@code <f i j/>} per file, newest first; signed-in users only.
     */
    private void news(BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        synchronized (news) {
            for (int i = news.size() - 1; i >= 0; i--) {
                News item = news.get(i);
                Xml n = new Xml("n").attr("d", item.created).attr("t", item.title).attr("m", item.text)
                        .attr("r", item.id).attr("u", item.url).attr("p", item.priority)
                        .attr("k", item.read ? "1" : "0").attr("s", "false");
                item.attachments.forEach(file -> n.add(new Xml("f").attr("i", file.fileName).attr("j", file.id)));
                reply.add(n);
            }
        }
    }

    /**
     * NewsReadCheckRequest {@code <p i/>}: the user has read the news item (one unread news fewer in
     * the counts of count/mandatory/notification, BankState.unread); the reply is {@code <a>1</a>}.
     */
    private void newsRead(BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        News item = newsItem(request.param("i"));
        int[] unread = state.unread.get("News");
        if (!item.read && unread != null) {
            unread[0] = Math.max(0, unread[0] - 1);
            unread[1] = unread[0] == 0 ? 0 : unread[1];
        }
        item.read = true;
        reply.add(new Xml("a").text("1"));
    }

    /** AttachmentRequest {@code <p a c/>}: a file of a news item as {@code <a fileName type>base64</a>} (a strict root). */
    private void newsFile(BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        for (Attachment file : newsItem(request.param("a")).attachments) {
            if (file.id.equals(request.param("c"))) {
                reply.add(new Xml("a").attr("fileName", file.fileName).attr("type", file.type)
                        .text(java.util.Base64.getEncoder().encodeToString(file.content)));
                return;
            }
        }
        throw new BankServer.Fault("P404", 1, "No such file");
    }

    private News newsItem(String id) {
        synchronized (news) {
            for (News item : news) {
                if (item.id.equals(id)) {
                    return item;
                }
            }
        }
        throw new BankServer.Fault("P404", 1, "No such news");
    }

    /**
     * SignInAsDemoRequest {@code <p login pass d/>} while the bank offers demo mode (settings
     * auth/demo): a signed-in session of the demo user, answered like auth/signin
     * ({@code <s v c n touch cr/>}) with no further step.
     */
    private void demoLogin(BankRequest request, Xml reply) {
        if (!"1".equals(state.settings.getOrDefault("auth", Collections.emptyMap()).get("demo"))) {
            throw new BankServer.Fault("P103", 1, "Demo mode is off");
        }
        BankState.Session session = new BankState.Session(state.randomHex(16), demo);
        session.confirmed = true;
        state.sessions.put(session.id, session);
        reply.add(new Xml("s").attr("v", session.id).attr("c", "0").attr("n", "0").attr("touch", "0").attr("cr", "0"));
    }

    /** watch/welcomeSlide: {@code <welcomeSlides groupId btnColor stretch/>} and a {@code <slide>} per slide. */
    private void slides(BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        reply.add(new Xml("welcomeSlides").attr("groupId", slidesGroup).attr("btnColor", "#1E88E5").attr("stretch", "0"));
        synchronized (slides) {
            for (int i = 0; i < slides.size(); i++) {
                Slide slide = slides.get(i);
                reply.add(new Xml("slide").attr("title", slide.title).attr("htmlText", slide.htmlText)
                        .attr("textColor", "#000000").attr("bgColor", "#FFFFFF").attr("priority", i));
            }
        }
    }

    /** confirm/welcomeSlide {@code <p groupId/>}: the user has seen the group; {@code <a v="1"/>}. */
    private void confirmSlides(BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        if (!slidesGroup.equals(request.param("groupId"))) {
            throw new BankServer.Fault("P404", 1, "No such slides");
        }
        // Confirmed: check/welcomeSlide (ProfileRoutes) no longer offers them.
        state.welcomeSlides = false;
        reply.add(new Xml("a").attr("v", "1"));
    }
}
