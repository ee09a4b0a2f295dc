// Stand-in for the bank's server (test scope): what the bank's server keeps for the main page.
package bankserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The main page's data beside the user, accounts and documents: the banners with the reasons a
 * user may give for hiding one, and the stories with their slides and the events the app reported
 * on them. Change it under {@code synchronized (server.state)}
 * while the app runs.
 */
public final class MainPageState {

    /** A banner (BannerConfigHandler's {@code <banner>}): in the main page's block, or full screen after sign-in. */
    public static final class Banner {
        public final String id;
        public final String name;
        public final boolean fullscreen;
        public final int priority;
        /** Seconds it stays on the full screen. */
        public int duration = 3;
        public String background = "#1E6EC8";
        public String link;
        public String image = PICTURE;
        public int clicks;
        /** Set by dontshow: the reason given (a close reason's value) and the user's words. */
        public boolean hidden;
        public String hideReason;
        public String hideExplanation;

        public Banner(String id, String name, boolean fullscreen, int priority, String link) {
            this.id = id;
            this.name = name;
            this.fullscreen = fullscreen;
            this.priority = priority;
            this.link = link;
        }
    }

    /** A slide of a story (ResponseParser kind 6's {@code <slide>}). */
    public static final class Slide {
        public final String id;
        public final String title;
        public final String text;
        public final int priority;
        public String link;
        public String buttonText;

        public Slide(String id, String title, String text, int priority) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.priority = priority;
        }
    }

    /** A story (AccountsXmlHandler2 mode 4's {@code <story>}); it counts as viewed once the user closed it. */
    public static final class Story {
        public final String id;
        public final String name;
        public final int priority;
        public final List<Slide> slides = new ArrayList<>();
        public boolean viewed;

        public Story(String id, String name, int priority) {
            this.id = id;
            this.name = name;
            this.priority = priority;
        }
    }

    /** A small solid picture (PNG, base64) for banners and stories. */
    static final String PICTURE =
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEUlEQVR4nGOQyzuBFTFQTwIAOJwqgRey9+YAAAAASUVORK5CYII=";

    public final List<Banner> banners = new ArrayList<>();
    /** Reasons for hiding a banner: value, and whether it asks for the user's words. */
    public final Map<String, Boolean> closeReasons = new LinkedHashMap<>();
    /** Seconds before the banner block moves on to the next banner. */
    public int swipeDuration = 5;
    public final List<Story> stories = new ArrayList<>();
    /** Story events as reported: event type, customer, story, slide, link. */
    public final List<String[]> storyEvents = new ArrayList<>();
    /**
     * Whether the bank asks its users to set a control question at sign-in (auth/access fp e=1
     * while the user has none, with the bank's access recovery on).
     */
    public boolean askControlQuestion;

    /** The bank's state, whose sessions the main page's requests check. */
    final BankState bank;

    MainPageState(BankState bank) {
        this.bank = bank;
        banners.add(new Banner("b1", "Business deposit", false, 1, "bank.example/deposits"));
        banners.add(new Banner("b2", "Payroll project", false, 2, "bank.example/payroll"));
        closeReasons.put("Not interesting", false);
        closeReasons.put("Other", true);
        Story story = new Story("s1", "New tariffs", 1);
        story.slides.add(new Slide("s1-1", "New tariffs", "Pay less for payments to other banks.", 1));
        Slide more = new Slide("s1-2", "How to switch", "Choose a tariff in the Tariffs section.", 2);
        more.link = "bank.example/tariffs";
        more.buttonText = "Open";
        story.slides.add(more);
        stories.add(story);
        Story cards = new Story("s2", "Corporate cards", 2);
        cards.slides.add(new Slide("s2-1", "Corporate cards", "Order a card for each employee.", 1));
        stories.add(cards);
    }

    public Banner banner(String id) {
        for (Banner banner : banners) {
            if (banner.id.equals(id)) {
                return banner;
            }
        }
        return null;
    }

    public Story story(String id) {
        for (Story story : stories) {
            if (story.id.equals(id)) {
                return story;
            }
        }
        return null;
    }
}
