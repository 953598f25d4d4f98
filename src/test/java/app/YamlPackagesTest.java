/*
 * Tests the app.constructor scalar constructors, both by loading YAML through snakeyaml-engine
 * with them registered and directly on single nodes with bad input. It also checks that app.events
 * events print the YAML test-suite event notation and map to the library's event ids, and that
 * they reject invalid argument sets. Finally it checks that DelegatingQueue reads a ParserImpl as
 * a queue.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.constructor.BinaryConverter;
import app.constructor.BooleanConverter;
import app.constructor.DecimalConverter;
import app.constructor.NumberConverter;
import app.constructor.OptionalAdapter;
import app.constructor.UuidAdapter;
import app.events.AliasEvent;
import app.events.CollectionEndEvent;
import app.events.DocumentEvent;
import app.events.ImplicitTuple;
import app.events.MappingStartEvent;
import app.events.QueueItem;
import app.events.ScalarValueEvent;
import app.events.SequenceStartEvent;
import app.events.StreamEvent;
import app.events.TypedValueSpec;
import app.queue.DelegatingQueue;
import app.queue.TypedValue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.snakeyaml.engine.v2.api.ConstructNode;
import org.snakeyaml.engine.v2.api.Load;
import org.snakeyaml.engine.v2.api.LoadSettings;
import org.snakeyaml.engine.v2.common.Anchor;
import org.snakeyaml.engine.v2.common.ScalarStyle;
import org.snakeyaml.engine.v2.events.Event;
import org.snakeyaml.engine.v2.exceptions.ConstructorException;
import org.snakeyaml.engine.v2.exceptions.Mark;
import org.snakeyaml.engine.v2.nodes.ScalarNode;
import org.snakeyaml.engine.v2.nodes.SequenceNode;
import org.snakeyaml.engine.v2.nodes.Tag;
import org.snakeyaml.engine.v2.parser.ParserImpl;
import org.snakeyaml.engine.v2.resolver.JsonScalarResolver;
import org.snakeyaml.engine.v2.scanner.StreamReader;

/** constructor (scalar constructors), events (events and their notation), queue. */
public class YamlPackagesTest {
    private static Map<String, Object> load(String yaml) {
        Tag uuid = new Tag("!uuid");
        Tag optional = new Tag("!opt");
        // setTagConstructors makes Load build nodes carrying these tags with the given
        // constructors instead of its own, including the standard binary, float, int and bool
        // tags.
        Map<Tag, ConstructNode> constructors = Map.of(
                Tag.BINARY, new BinaryConverter(), Tag.FLOAT, new DecimalConverter(),
                Tag.INT, new NumberConverter(), Tag.BOOL, new BooleanConverter(),
                uuid, new UuidAdapter(), optional, new OptionalAdapter(new JsonScalarResolver()));
        LoadSettings settings = LoadSettings.builder().setTagConstructors(constructors).build();
        // The document is a mapping, so the unchecked cast to a string-keyed map holds.
        return (Map<String, Object>) new Load(settings).loadFromString(yaml);
    }

    @Test
    public void scalarConstructorsBuildEachKindThroughALoad() {
        Map<String, Object> map = load("bin: !!binary |\n  aGVs\n  bG8=\n"
                + "inf: .inf\nninf: -.inf\nnan: .nan\nf: -1.5\nplus: !!float +2\n"
                + "i: 7\nl: 3000000000\nbig: 99999999999999999999\n"
                + "t: true\nodd: !!bool True\n"
                + "id: !uuid 123e4567-e89b-12d3-a456-426614174000\nnone: !opt null\nsome: !opt x\n");
        // The literal block's two lines make up one base64 value, which must give the ASCII bytes
        // of hello.
        assertArrayEquals("hello".getBytes(StandardCharsets.US_ASCII), (byte[]) map.get("bin"));
        assertEquals(Double.POSITIVE_INFINITY, map.get("inf"));
        assertEquals(Double.NEGATIVE_INFINITY, map.get("ninf"));
        // The delta form of assertEquals counts NaN as equal to NaN, which plain double equality
        // would not.
        assertEquals(Double.NaN, (Double) map.get("nan"), 0.0);
        assertEquals(-1.5, map.get("f"));
        // The explicit float tag turns +2 into the Double 2.0 rather than an integer.
        assertEquals(2.0, map.get("plus"));
        // The integer type grows with the value. 7 fits an Integer, 3000000000 exceeds
        // Integer.MAX_VALUE 2147483647 and becomes a Long, and the 20-digit value exceeds
        // Long.MAX_VALUE and becomes a BigInteger.
        assertEquals(7, map.get("i"));
        assertEquals(3000000000L, map.get("l"));
        assertEquals(new BigInteger("99999999999999999999"), map.get("big"));
        assertEquals(Boolean.TRUE, map.get("t"));
        // Capitalised True under the explicit bool tag gives null here, not Boolean.TRUE.
        assertNull(map.get("odd"));
        assertEquals(UUID.fromString("123e4567-e89b-12d3-a456-426614174000"), map.get("id"));
        // The opt tag resolves its scalar with the JSON resolver: null gives an empty Optional,
        // and x gives an Optional holding the string.
        assertEquals(Optional.empty(), map.get("none"));
        assertEquals(Optional.of("x"), map.get("some"));
    }

    @Test
    public void scalarConstructorsRejectBadInput() {
        // a!b holds a character outside base64, so decoding fails with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new BinaryConverter().construct(new ScalarNode(Tag.BINARY, "a!b", ScalarStyle.PLAIN)));
        assertThrows(NumberFormatException.class,
                () -> new NumberConverter().construct(new ScalarNode(Tag.INT, "seven", ScalarStyle.PLAIN)));
        assertThrows(IllegalArgumentException.class,
                () -> new UuidAdapter().construct(new ScalarNode(Tag.STR, "not-a-uuid", ScalarStyle.PLAIN)));
        ConstructorException error = assertThrows(ConstructorException.class,
                () -> new OptionalAdapter(new JsonScalarResolver())
                        .construct(new SequenceNode(Tag.SEQ, Collections.emptyList(), org.snakeyaml.engine.v2.common.FlowStyle.FLOW)));
        // OptionalAdapter takes scalar nodes; a sequence node is rejected with this problem text.
        assertEquals("found non scalar node", error.getProblem());
    }

    @Test
    public void eventsPrintTheTestSuiteNotation() {
        Optional<Anchor> a = Optional.of(new Anchor("a"));
        Optional none = Optional.empty();
        // A whole stream in order: stream, document, a mapping anchored as a that holds a key
        // scalar and a sequence value, then an alias, a comment and the closing events.
        List<QueueItem> events = List.of(
                new StreamEvent(none, none, 1),
                new DocumentEvent(true, none, Map.of(), none, none),
                new MappingStartEvent(a, Optional.of("tag:m"), false, 1, none, none),
                new ScalarValueEvent(none, Optional.of("tag:s"), new ImplicitTuple(true, false), "key", ScalarStyle.PLAIN, none, none),
                new ScalarValueEvent(none, Optional.of("tag:s"), new ImplicitTuple(false, false), "a\tb\\\n", ScalarStyle.DOUBLE_QUOTED, none, none),
                new SequenceStartEvent(none, Optional.of("tag:q"), true, 2, none, none),
                new AliasEvent(a, none, none),
                new TypedValueSpec(2, " note", none, none),
                new CollectionEndEvent(none, none, 1),
                new CollectionEndEvent(none, none, 0),
                new DocumentEvent(false, none, none),
                new StreamEvent(none, none, 0));
        // Starts print +, ends print - and values print =. The explicit document start adds ---,
        // and the anchor and tag print as &a and <tag:m>. The first scalar is plain-implicit, so
        // it prints only :key. The second is not implicit, so its tag shows, and being
        // double-quoted its tab, backslash and newline print as \t, \\ and \n. Comment type 2
        // prints BLOCK before its value and that value's own leading space. The end event with 1
        // prints -SEQ, and the one with 0 prints -MAP.
        assertEquals("+STR|+DOC ---|+MAP {} &a <tag:m>|=VAL :key|=VAL <tag:s> \"a\\tb\\\\\\n"
                        + "|+SEQ|=ALI *a|=COM BLOCK  note|-SEQ|-MAP|-DOC|-STR",
                events.stream().map(Object::toString).collect(Collectors.joining("|")));
        // eventId is snakeyaml-engine's Event.ID ordinal + 1.
        assertEquals(Stream.of("StreamStart", "DocumentStart", "MappingStart", "Scalar", "Scalar",
                        "SequenceStart", "Alias", "Comment", "SequenceEnd", "MappingEnd", "DocumentEnd", "StreamEnd")
                        .map(id -> Event.ID.valueOf(id).ordinal() + 1).collect(Collectors.toList()),
                events.stream().map(QueueItem::eventId).collect(Collectors.toList()));
    }

    @Test
    public void eventsEnforceTheirInvariants() {
        Optional none = Optional.empty();
        Optional<Mark> mark = Optional.of(new Mark("x", 0, 0, 0, new int[0], 0));
        // A start mark without an end mark is refused with this message, and an alias without an
        // anchor is refused with the next one.
        assertEquals("Both marks must be either present or absent.",
                assertThrows(NullPointerException.class, () -> new StreamEvent(mark, none, 0)).getMessage());
        assertEquals("Anchor is required in AliasEvent",
                assertThrows(NullPointerException.class, () -> new AliasEvent(none, none, none)).getMessage());
        // These argument sets are also refused with a NullPointerException.
        assertThrows(NullPointerException.class, () -> new SequenceStartEvent(none, none, true, 0, none, none));
        assertThrows(NullPointerException.class, () -> new TypedValueSpec(0, "x", none, none));
    }

    @Test
    public void parserReadsAsAQueueAndCommentLinesPrint() {
        LoadSettings settings = LoadSettings.builder().setParseComments(true).build();
        // Comment parsing is on, so the trailing # c becomes a comment event.
        ParserImpl parser = new ParserImpl(settings, new StreamReader(settings, "a: 1 # c\n"));
        DelegatingQueue queue = new DelegatingQueue(parser);
        // poll and remove take the next event, while peek leaves it in place: after StreamStart is
        // polled, peek and then remove both return DocumentStart.
        assertEquals(Event.ID.StreamStart, ((Event) queue.poll()).getEventId());
        assertEquals(Event.ID.DocumentStart, ((Event) queue.peek()).getEventId());
        assertEquals(Event.ID.DocumentStart, ((Event) queue.remove()).getEventId());
        // The queue only reads from the parser, so adding throws.
        assertThrows(UnsupportedOperationException.class, () -> queue.add("x"));

        Optional none = Optional.empty();
        // Type 3 prints as IN_LINE, and the value keeps its leading space.
        assertEquals("<app.queue.TypedValue (type=IN_LINE, value= c)>",
                new TypedValue(new TypedValueSpec(3, " c", none, none)).toString());
    }
}
