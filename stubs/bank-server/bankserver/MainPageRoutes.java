// Stand-in for the bank's server (test scope): the requests of the main page.
package bankserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The main page's requests beside the ones it needs to open (ProfileRoutes): the banners with
 * their clicks and hiding (RequestTask 6-8), the stories (SbpRequestTask 23-25), the payment status
 * counters (BankRequestTask 6) and the search (DocumentActionTask 1), the last two over the document
 * store. The banners and stories are a {@link MainPageState} per server; each reply has the shape of
 * the app's parser named at its method.
 */
public final class MainPageRoutes {

    /** Documents of a type that the common search lists. */
    static final int SEARCH_GROUP = 3;
    private static final Map<BankServer, MainPageState> STATES = new WeakHashMap<>();

    private MainPageRoutes() {
    }

    /** The main page's data of a running server. */
    public static MainPageState state(BankServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    static void register(BankServer server) {
        MainPageState page = new MainPageState(server.state);
        synchronized (STATES) {
            STATES.put(server, page);
        }
        server.route("dictionary", "banner", "", "1.0", (request, reply) -> banners(page, request, reply));
        server.route("dictionary", "banner", "siteclick", "1.0", (request, reply) -> banner(page, request).clicks++);
        server.route("dictionary", "banner", "dontshow", "1.0", (request, reply) -> hide(page, request));
        server.route("list", "stories", "", "1.0", (request, reply) -> stories(page, request, reply));
        server.route("slides", "stories", "", "1.0", (request, reply) -> slides(page, request, reply));
        server.route("addEvent", "stories", "", "1.0", (request, reply) -> storyEvent(page, request));
        server.route("document", "alldocs", "countall", "1.0", (request, reply) -> statusCounts(server, request, reply));
        server.route("search", "elastic", "common", "1.0", (request, reply) -> search(server, request, reply));
        server.route("search", "elastic", "", "1.0", (request, reply) -> search(server, request, reply));
    }

    /**
     * GetAvailableAccessResponse's {@code <fp e/>}, sent by SignInRoutes' auth/access: e="1" while
     * the bank offers access recovery (restoreAuthAccess/recoveryEnabled), asks for a control
     * question at sign-in and the user has set none yet, which makes the main page ask for one.
     */
    static Xml recovery(BankState state, BankState.User user) {
        boolean ask = false;
        synchronized (STATES) {
            for (MainPageState page : STATES.values()) {
                ask |= page.bank == state && page.askControlQuestion;
            }
        }
        boolean enabled = "1".equals(state.settings.getOrDefault("restoreAuthAccess", Map.of()).get("recoveryEnabled"));
        return new Xml("fp").attr("e", enabled && ask && user.controlQuestion == null ? "1" : "0");
    }

    /**
     * ResponseParser(counters): for each type asked ({@code <p><t n/>...<f g><s a k/>...</f></p>}), a
     * {@code <d type><c s v/>...</d>} counting the customer's documents in the document store by
     * status; with {@code <s a=account/>} rows, only those paid from these accounts.
     */
    private static void statusCounts(BankServer server, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(server.state, request);
        Element f = (Element) request.root.getElementsByTagName("f").item(0);
        String customer = f == null ? "" : f.getAttribute("g");
        List<String> accounts = new ArrayList<>();
        NodeList rows = request.root.getElementsByTagName("s");
        for (int i = 0; i < rows.getLength(); i++) {
            accounts.add(((Element) rows.item(i)).getAttribute("a"));
        }
        NodeList types = request.root.getElementsByTagName("t");
        for (int i = 0; i < types.getLength(); i++) {
            String type = ((Element) types.item(i)).getAttribute("n");
            Map<Integer, Integer> counts = new TreeMap<>();
            for (DocumentStore.Document document : DocumentRoutes.of(server).store.list(type, false)) {
                if (owned(document, customer) && (accounts.isEmpty() || accounts.contains(document.field("PayerAccount")))) {
                    counts.merge(document.status, 1, Integer::sum);
                }
            }
            Xml d = new Xml("d").attr("type", type);
            counts.forEach((status, count) -> d.add(new Xml("c").attr("s", status).attr("v", count)));
            reply.add(d);
        }
    }

    /**
     * DocumentXmlHandler: the customer's payment orders and currency transfers whose fields or number
     * hold the text typed ({@code <p a=text g=customer/>}), one {@code <m n=type l>} group each. The
     * common search gives the first {@link #SEARCH_GROUP} of a type (m@l "0" while there are more); one
     * type ({@code <p p=page><a a=type/></p>}) gives a page of it, {@code <ds l="1">} on the last.
     */
    private static void search(BankServer server, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(server.state, request);
        String text = String.valueOf(request.param("a")).toLowerCase(Locale.ROOT);
        Element only = (Element) request.child("p").getElementsByTagName("a").item(0);
        int page = only == null ? 0 : Integer.parseInt(request.param("p"));
        int size = only == null ? SEARCH_GROUP : DocumentStore.PAGE_SIZE;
        boolean last = true;
        Xml ds = new Xml("ds");
        for (String type : only == null ? new String[] {"PaymentOrder", "CurTransfer"} : new String[] {only.getAttribute("a")}) {
            List<DocumentStore.Document> found = new ArrayList<>();
            for (DocumentStore.Document document : DocumentRoutes.of(server).store.list(type, false)) {
                String all = document.number + " " + String.join(" ", document.fields.values());
                if (owned(document, String.valueOf(request.param("g"))) && all.toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(document);
                }
            }
            int end = Math.min(found.size(), (page + 1) * size);
            if (end > page * size) {
                boolean more = end < found.size();
                last &= !more;
                Xml m = new Xml("m").attr("n", type).attr("l", more ? "0" : "1");
                for (DocumentStore.Document document : found.subList(page * size, end)) {
                    m.add(searchRow(document));
                }
                ds.add(m);
            }
        }
        reply.add(ds.attr("l", last ? "1" : "0"));
    }

    /** A found document with the attributes DocumentXmlHandler reads for its type. */
    private static Xml searchRow(DocumentStore.Document document) {
        Xml d = new Xml("d").attr("type", document.type).attr("id", document.id).attr("dn", document.number)
                .attr("d", document.date).attr("pa", document.field("PayerAccount"));
        if ("CurTransfer".equals(document.type)) {
            return d.attr("s", document.field("AmountTrans")).attr("ba", document.field("BenefAccount"))
                    .attr("bn", document.field("BenefName")).attr("cc", document.field("CurrCode"))
                    .attr("pd", document.field("PaymentDetails"));
        }
        return d.attr("s", document.amount()).attr("pp", document.field("Ground"))
                .attr("ra", document.field("ReceiverAccount")).attr("rb", document.field("ReceiverBIC"))
                .attr("ri", document.field("ReceiverINN")).attr("rn", document.field("Receiver"));
    }

    /** Whether the document is the customer's (one with no customer counts for all, as in the document lists). */
    private static boolean owned(DocumentStore.Document document, String customer) {
        String owner = document.field("CustomerBankRecordID");
        return customer.isEmpty() || owner.isEmpty() || owner.equals(customer);
    }


    /**
     * BannerConfigHandler: {@code <FullscreenType>} and {@code <BlockType>} with their
     * {@code <banner id name priority showingDuration bcg link imageBase64/>}, {@code
     * <BlockTypeSwipeDuration value/>} and {@code <closeReason priority value memo/>}. Hidden banners are left out.
     */
    private static void banners(MainPageState page, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(page.bank, request);
        Xml fullscreen = new Xml("FullscreenType");
        Xml block = new Xml("BlockType");
        for (MainPageState.Banner banner : page.banners) {
            if (!banner.hidden) {
                (banner.fullscreen ? fullscreen : block).add(new Xml("banner").attr("id", banner.id)
                        .attr("name", banner.name).attr("priority", banner.priority)
                        .attr("showingDuration", banner.duration).attr("bcg", banner.background)
                        .attr("link", banner.link).attr("imageBase64", banner.image));
            }
        }
        reply.add(fullscreen).add(block).add(new Xml("BlockTypeSwipeDuration").attr("value", page.swipeDuration));
        int priority = 0;
        for (Map.Entry<String, Boolean> reason : page.closeReasons.entrySet()) {
            reply.add(new Xml("closeReason").attr("priority", ++priority).attr("value", reason.getKey())
                    .attr("memo", reason.getValue() ? "1" : "0"));
        }
    }

    private static MainPageState.Banner banner(MainPageState page, BankRequest request) {
        SignInRoutes.signedIn(page.bank, request);
        MainPageState.Banner banner = page.banner(request.param("i"));
        if (banner == null) {
            throw new BankServer.Fault("B404", 1, "No banner " + request.param("i"));
        }
        return banner;
    }

    /** dontshow {@code <p i r n/>}: the banner is no longer listed; the reason and the user's words are kept. */
    private static void hide(MainPageState page, BankRequest request) {
        MainPageState.Banner banner = banner(page, request);
        banner.hidden = true;
        banner.hideReason = request.param("r");
        banner.hideExplanation = request.param("n");
    }

    /** AccountsXmlHandler2(4): {@code <story id storiesName text textColor imageBase64 priority viewed/>}. */
    private static void stories(MainPageState page, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(page.bank, request);
        for (MainPageState.Story story : page.stories) {
            reply.add(new Xml("story").attr("id", story.id).attr("storiesName", story.name).attr("text", story.name)
                    .attr("textColor", "#FFFFFF").attr("imageBase64", MainPageState.PICTURE)
                    .attr("priority", story.priority).attr("viewed", story.viewed ? "1" : "0"));
        }
    }

    /** ResponseParser(6): {@code <slide id name title htmlText ... priority imageBase64/>} of story {@code p@storiesId}. */
    private static void slides(MainPageState page, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(page.bank, request);
        MainPageState.Story story = page.story(request.param("storiesId"));
        if (story == null) {
            throw new BankServer.Fault("S404", 1, "No story " + request.param("storiesId"));
        }
        List<MainPageState.Slide> slides = new ArrayList<>(story.slides);
        slides.sort(Comparator.comparingInt(slide -> slide.priority));
        for (MainPageState.Slide slide : slides) {
            reply.add(new Xml("slide").attr("id", slide.id).attr("name", story.name).attr("title", slide.title)
                    .attr("htmlText", slide.text).attr("textColor", "#FFFFFF").attr("bgColor", "#1E6EC8")
                    .attr("link", slide.link).attr("buttonText", slide.buttonText).attr("buttonColor", "#FFFFFF")
                    .attr("buttonTextColor", "#1E6EC8").attr("priority", slide.priority)
                    .attr("imageBase64", MainPageState.PICTURE));
        }
    }

    /** addEvent {@code <p eventType orgId storiesId [storiesSlideId link]/>}: kept; a closed story counts as viewed. */
    private static void storyEvent(MainPageState page, BankRequest request) {
        SignInRoutes.signedIn(page.bank, request);
        MainPageState.Story story = page.story(request.param("storiesId"));
        if (story == null) {
            throw new BankServer.Fault("S404", 1, "No story " + request.param("storiesId"));
        }
        String type = request.param("eventType");
        page.storyEvents.add(new String[] {type, request.param("orgId"), story.id, request.param("storiesSlideId"),
                request.param("link")});
        if ("stories.close".equals(type)) {
            story.viewed = true;
        }
    }
}
