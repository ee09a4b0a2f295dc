/*
 * Builds the span object for one kind of Markwon rendered node, with the kind chosen once in the
 * constructor. create reads the styling context from RenderContext and per-node values such as the
 * link URL, table colour, list item type, bullet colour or item number from RenderProps. A factory
 * built with any kind other than 0–7 produces a paragraph span with variant 1.
 */
package markdown.render;

import io.noties.markwon.RenderProps;

import io.noties.markwon.core.spans.LinkSpan;

import markdown.node.NodeFactory;
import markdown.node.RenderContext;
import markdown.props.ListKeys;
import markdown.props.SpanProps;
import markdown.spans.BulletSpan;
import markdown.spans.CodeSpan;
import markdown.spans.HeadingSpan;
import markdown.spans.OrderedItemSpan;
import markdown.spans.ParagraphSpan;
import markdown.spans.TableSpan;
import markdown.spans.ThematicBreakSpan;

public final class SpanFactory implements NodeFactory {

    public final int kind;

    public SpanFactory(int kind) {
        this.kind = kind;
    }

    /**
     * A new span instance is returned on each call, so spans are never shared between nodes.
     */
    @Override
    public final Object create(RenderContext ctx,
                               RenderProps props) {
        switch (kind) {
            case 0:
                return new ParagraphSpan(ctx.context, 0);

            case 1:
                return new HeadingSpan(ctx.context);

            case 2:
                return new CodeSpan(ctx.context);

            case 5:
                return new LinkSpan(ctx.context,
                        (String) SpanProps.LINK_URL.get(props),
                        ctx.props);

            case 3:
                return new ThematicBreakSpan(0);

            case 4:
                // The table colour is cast to Integer, so the prop must hold an Integer or be
                // absent.
                return new TableSpan(ctx.context, (Integer) SpanProps.TABLE_COLOR.get(props));

            case 6:
                // The bullet check compares references with ==, so only the exact ListKeys.BULLET
                // object selects a bullet; any other value, including null, gives an ordered item.
                if (ListKeys.BULLET == SpanProps.LIST_ITEM_TYPE.get(props)) {
                    return new BulletSpan(
                            ctx.context,
                            (Integer) SpanProps.BULLET_COLOR.get(props));
                } else {
                    // ordered list items get their number followed by a dot and a non-breaking space
                    return new OrderedItemSpan(ctx.context,
                            String.valueOf(SpanProps.ORDERED_NUMBER.get(props)) + ".\u00A0");
                }

            case 7:
                return new ThematicBreakSpan(1);
        }
        // Fallback for a kind outside 0–7, which differs from kind 0 only in the second
        // ParagraphSpan argument.
        return new ParagraphSpan(ctx.context, 1);
    }
}
