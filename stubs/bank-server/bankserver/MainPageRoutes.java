// Stand-in for the bank's server (test scope): the requests of the main page.
package bankserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The main page's requests beside the ones it needs to open (ProfileRoutes): the banners with
 * their clicks and hiding (RequestTask 6-8) and the stories (SbpRequestTask 23-25). Their data is a
 * {@link MainPageState} per server; each reply has the shape of the app's parser named at its method.
 */
public final class MainPageRoutes {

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
        MainPageState page = new MainPageState();
        synchronized (STATES) {
            STATES.put(server, page);
        }
        server.route("dictionary", "banner", "", "1.0", (request, reply) -> banners(page, request, reply));
        server.route("dictionary", "banner", "siteclick", "1.0", (request, reply) -> banner(page, request).clicks++);
        server.route("dictionary", "banner", "dontshow", "1.0", (request, reply) -> hide(page, request));
        server.route("list", "stories", "", "1.0", (request, reply) -> stories(page, request, reply));
        server.route("slides", "stories", "", "1.0", (request, reply) -> slides(page, request, reply));
        server.route("addEvent", "stories", "", "1.0", (request, reply) -> storyEvent(page, request));
    }

    private static void session(BankRequest request) {
        if (request.sid == null) {
            throw new BankServer.Fault("S103", 1, "Session expired");
        }
    }

    /**
     * BannerConfigHandler: {@code <FullscreenType>} and {@code <BlockType>} with their
     * {@code <banner id name priority showingDuration bcg link imageBase64/>}, {@code
     * <BlockTypeSwipeDuration value/>} and {@code <closeReason priority value memo/>}. Hidden banners are left out.
     */
    private static void banners(MainPageState page, BankRequest request, Xml reply) {
        session(request);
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
        session(request);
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
        session(request);
        for (MainPageState.Story story : page.stories) {
            reply.add(new Xml("story").attr("id", story.id).attr("storiesName", story.name).attr("text", story.name)
                    .attr("textColor", "#FFFFFF").attr("imageBase64", MainPageState.PICTURE)
                    .attr("priority", story.priority).attr("viewed", story.viewed ? "1" : "0"));
        }
    }

    /** ResponseParser(6): {@code <slide id name title htmlText ... priority imageBase64/>} of story {@code p@storiesId}. */
    private static void slides(MainPageState page, BankRequest request, Xml reply) {
        session(request);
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
        session(request);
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
