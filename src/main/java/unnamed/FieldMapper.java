/*
 * Turns loosely typed input, mostly positional lists of raw values, into typed objects, and also
 * serves a set of unrelated one-step functions, all behind the single invoke method; `kind` is
 * fixed at construction and picks the branch. Case 0 builds a Segment whose payload type follows
 * the Kind at index 0. Cases 4, 5, 6 and 9 assemble Frame, Box, Option and Flags from lists,
 * passing nested elements through converters held in Codecs and FieldConverters; other cases wrap
 * single values, pack or unpack points, resolve serializers, copy AppSettings or set flags. No
 * state is shared between calls apart from the immutable `kind`.
 */
package unnamed;

import java.util.List;

public final class FieldMapper implements ActionFunction2 {
    /**
     * Branch selector read on every invoke; 0 through 28 each have their own case and any other
     * value runs the default branch.
     */
    public final int kind;
    public FieldMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                // Calling getClass on a null argument throws NullPointerException, so null input
                // stops here before any cast.
                p1.getClass();
                // Expected layout: index 0 a Kind, 1 the encoded payload, 2 and 3 Integer bounds,
                // 4 a String name.
                final List list = (List)p1;
                Object kind = list.get(0);
                final Kind kind2 = ((kind != null)? (Kind)kind : null);
                kind2.getClass();
                kind = list.get(2);
                // A null element at index 2 or 3 throws NullPointerException when it is unboxed
                // with intValue.
                final int first = ((kind != null)? (Integer)kind : null).intValue();
                kind = list.get(3);
                final int second = ((kind != null)? (Integer)kind : null).intValue();
                kind = list.get(4);
                final String name = ((kind != null)? (String)kind : null);
                name.getClass();
                // Ordinals 0 to 5 decode index 1 through a converter in Codecs, 6 wraps it as
                // plain text, and any other ordinal reaches Errors.unreachable.
                switch (kind2.ordinal()) {
                    case 0: {
                        kind = list.get(1);
                        final Converter token = Codecs.frameConverter;
                        final Frame frame;
                        // The payload counts as absent when it is null or when ji1.i against
                        // Boolean.FALSE returns true; an absent payload becomes null and the
                        // getClass check below rejects it with NullPointerException.
                        if ((ji1.i(kind, Boolean.FALSE) || kind == null)) {
                            frame = null;
                        } else {
                            // The converter keeps its decoder in the untyped field `function`, so
                            // it is cast to ActionFunction2 before the call.
                            frame = (Frame)((ActionFunction2)token.function).invoke(kind);
                        }
                        frame.getClass();
                        // Arguments follow list order: the Integer bounds from indices 2 and 3,
                        // the decoded payload, then the name.
                        return new Segment<Frame>(first, second, frame, name);
                    }
                    // Same absent-or-decode steps as ordinal 0, using boxConverter so the payload
                    // becomes a Box.
                    case 1: {
                        kind = list.get(1);
                        final Converter dark = Codecs.boxConverter;
                        final Box box;
                        if ((ji1.i(kind, Boolean.FALSE) || kind == null)) {
                            box = null;
                        } else {
                            box = (Box)((ActionFunction2)dark.function).invoke(kind);
                        }
                        box.getClass();
                        return new Segment<Box>(first, second, box, name);
                    }
                    case 2: {
                        kind = list.get(1);
                        final Converter atom = Codecs.labelConverter;
                        final Label label;
                        if ((ji1.i(kind, Boolean.FALSE) || kind == null)) {
                            label = null;
                        } else {
                            label = (Label)((ActionFunction2)atom.function).invoke(kind);
                        }
                        label.getClass();
                        return new Segment<Label>(first, second, label, name);
                    }
                    case 3: {
                        kind = list.get(1);
                        final Converter tag = Codecs.tagConverter;
                        final Tag tag2;
                        if ((ji1.i(kind, Boolean.FALSE) || kind == null)) {
                            tag2 = null;
                        } else {
                            tag2 = (Tag)((ActionFunction2)tag.function).invoke(kind);
                        }
                        tag2.getClass();
                        return new Segment<Tag>(first, second, tag2, name);
                    }
                    // Payload ordinal: the same steps, this time through payloadConverter.
                    case 4: {
                        kind = list.get(1);
                        final Converter flow = Codecs.payloadConverter;
                        final Payload payload;
                        if ((ji1.i(kind, Boolean.FALSE) || kind == null)) {
                            payload = null;
                        } else {
                            payload = (Payload)((ActionFunction2)flow.function).invoke(kind);
                        }
                        payload.getClass();
                        return new Segment<Payload>(first, second, payload, name);
                    }
                    case 5: {
                        kind = list.get(1);
                        final Converter style = Codecs.extraConverter;
                        final Extra extra;
                        if ((ji1.i(kind, Boolean.FALSE) || kind == null)) {
                            extra = null;
                        } else {
                            extra = (Extra)((ActionFunction2)style.function).invoke(kind);
                        }
                        extra.getClass();
                        return new Segment<Extra>(first, second, extra, name);
                    }
                    case 6: {
                        kind = list.get(1);
                        // Ordinal 6 needs no converter: index 1 must already be a String and is
                        // wrapped directly in StringAnnotation.
                        final String text = ((kind != null)? (String)kind : null);
                        text.getClass();
                        return new Segment<StringAnnotation>(first, second, new StringAnnotation(text), name);
                    }
                    default: {
                        // If Errors.unreachable returns normally, the caller gets null.
                        Errors.unreachable();
                        return null;
                    }
                }
            }
            case 1: {
                p1.getClass();
                final Object obj = p1;
                // The cast requires an Integer; any other type throws ClassCastException.
                return new Count((Integer)obj);
            }
            case 2: {
                final Object obj = p1;
                final String o = ((obj != null)? (String)obj : null);
                // A null String is rejected here, so a Label is never built around null.
                o.getClass();
                return new Label(o);
            }
            case 3: {
                final Object obj = p1;
                final String o = ((obj != null)? (String)obj : null);
                o.getClass();
                return new Tag(o);
            }
            // Frame list: index 0 alignment, 1 direction, 2 timestamp, 3 accent, 4 option, 5 mode,
            // 6 offset, 7 wrap, 8 flags. Alignment, direction, timestamp, offset and wrap must
            // decode to non-null objects because only their primitive `value` is kept; accent,
            // option, mode and flags may stay null.
            case 4: {
                p1.getClass();
                final List list = (List)p1;
                Object value = list.get(0);
                final ValueConverter alignmentConverter = Codecs.alignmentConverter;
                final Boolean unset = Boolean.FALSE;
                ji1.i(value, unset);
                // The ValueConverter mapper runs only for a non-null element; a null element
                // yields null, which the next line rejects.
                final Alignment alignment = (value != null)? (Alignment)alignmentConverter.mapper.invoke(value) : null;
                alignment.getClass();
                final int value2 = alignment.value;
                value = list.get(1);
                final ValueConverter directionConverter = Codecs.directionConverter;
                ji1.i(value, unset);
                final Direction direction = (value != null)? (Direction)directionConverter.mapper.invoke(value) : null;
                direction.getClass();
                final int value3 = direction.value;
                value = list.get(2);
                final TimestampType[] types = Timestamp.types;
                final ValueConverter timestampLookup = Codecs.timestampLookup;
                ji1.i(value, unset);
                final Timestamp timestamp = (value != null)? (Timestamp)timestampLookup.mapper.invoke(value) : null;
                timestamp.getClass();
                final long value4 = timestamp.value;
                final Accent defaultAccent = Accent.DEFAULT;
                Accent accent;
                // Optional fields use the same absent test as in case 0, where null or a true
                // result from ji1.i leaves the field null.
                if (ji1.i(value = list.get(3), unset) || value == null) {
                    accent = null;
                } else {
                    accent = (Accent)((ActionFunction2)Codecs.accentConverter.function).invoke(value);
                }
                Option option;
                if (ji1.i(value = list.get(4), unset) || value == null) {
                    option = null;
                } else {
                    option = (Option)((ActionFunction2)FieldConverters.optionConverter.function).invoke(value);
                }
                final Mode defaultMode = Mode.DEFAULT;
                Mode mode;
                if (ji1.i(value = list.get(5), unset) || value == null) {
                    mode = null;
                } else {
                    mode = (Mode)((ActionFunction2)Codecs.modeConverter.function).invoke(value);
                }
                Offset offset;
                if (ji1.i(value = list.get(6), unset) || value == null) {
                    offset = null;
                } else {
                    offset = (Offset)((ActionFunction2)FieldConverters.offsetConverter.function).invoke(value);
                }
                // Offset is optional in its decoding step but required here, since its int value
                // is passed on.
                offset.getClass();
                final int value5 = offset.value;
                value = list.get(7);
                final ValueConverter wrapConverter = Codecs.wrapConverter;
                ji1.i(value, unset);
                final Wrap wrap = (value != null)? (Wrap)wrapConverter.mapper.invoke(value) : null;
                wrap.getClass();
                final int value6 = wrap.value;
                Flags flags;
                if (ji1.i(value = list.get(8), unset) || value == null) {
                    flags = null;
                } else {
                    flags = (Flags)((ActionFunction2)FieldConverters.flagsConverter.function).invoke(value);
                }
                // Primitives and optional objects are interleaved: alignment, direction,
                // timestamp, accent, option, mode, offset, wrap, flags.
                return new Frame(value2, value3, value4, accent, option, mode, value5, value6, flags);
            }
            // Box list: indices 0 to 4 and 6 to 13 are read; index 5 is not read, and null is
            // passed in the matching Box argument.
            case 5: {
                p1.getClass();
                final List list = (List)p1;
                final Object value = list.get(0);
                final int typeCode = Tint.TYPE_CODE;
                final Boolean unset = Boolean.FALSE;
                ji1.i(value, unset);
                Tint tint;
                // Three outcomes for the tint element: Boolean.FALSE gives Tint.DEFAULT_VALUE, an
                // Integer is converted by TintUtils.fromInt, and null leaves tint null, which the
                // next check rejects. For example, an element equal to Boolean.FALSE yields new
                // Tint(Tint.DEFAULT_VALUE).
                if (value != null) {
                    if (value.equals(unset)) {
                        tint = new Tint(Tint.DEFAULT_VALUE);
                    } else {
                        tint = new Tint(TintUtils.fromInt((Integer)value));
                    }
                } else {
                    tint = null;
                }
                tint.getClass();
                final long value2 = tint.value;
                final Object value3 = list.get(1);
                final TimestampType[] types = Timestamp.types;
                // One timestamp mapper is reused for both timestamps, at indices 1 and 7.
                final ActionFunction2 imperative = Codecs.timestampLookup.mapper;
                ji1.i(value3, unset);
                final Timestamp timestamp = (value3 != null)? (Timestamp)imperative.invoke(value3) : null;
                timestamp.getClass();
                final long value4 = timestamp.value;
                final Object value5 = list.get(2);
                final Rank defaultRank = Rank.DEFAULT;
                final Converter rankLookup = Codecs.rankConverter;
                Rank rank;
                if (ji1.i(value5, unset) || value5 == null) {
                    rank = null;
                } else {
                    rank = (Rank)((ActionFunction2)rankLookup.function).invoke(value5);
                }
                final Object value6 = list.get(3);
                final Converter extension = Codecs.toneConverter;
                Tone tone;
                if (ji1.i(value6, unset) || value6 == null) {
                    tone = null;
                } else {
                    tone = (Tone)((ActionFunction2)extension.function).invoke(value6);
                }
                final Object value7 = list.get(4);
                final Converter shader = Codecs.shadeConverter;
                Shade shade;
                if (ji1.i(value7, unset) || value7 == null) {
                    shade = null;
                } else {
                    shade = (Shade)((ActionFunction2)shader.function).invoke(value7);
                }
                final Object value9 = list.get(6);
                String label;
                // The label is taken as a raw String and may stay null; no converter or null check
                // applies.
                if (value9 == null) {
                    label = null;
                } else {
                    label = (String)value9;
                }
                final Object value10 = list.get(7);
                ji1.i(value10, unset);
                final Timestamp timestamp2 = (value10 != null)? (Timestamp)imperative.invoke(value10) : null;
                timestamp2.getClass();
                final long value11 = timestamp2.value;
                final Object value12 = list.get(8);
                final Converter interface1 = Codecs.noteConverter;
                Note note;
                if (ji1.i(value12, unset) || value12 == null) {
                    note = null;
                } else {
                    note = (Note)((ActionFunction2)interface1.function).invoke(value12);
                }
                final Object value13 = list.get(9);
                final Converter method = Codecs.spanConverter;
                Span span;
                if (ji1.i(value13, unset) || value13 == null) {
                    span = null;
                } else {
                    span = (Span)((ActionFunction2)method.function).invoke(value13);
                }
                final Object value14 = list.get(10);
                final Theme defaultTheme = Theme.DEFAULT;
                final Converter object = Codecs.themeConverter;
                Theme theme;
                if (ji1.i(value14, unset) || value14 == null) {
                    theme = null;
                } else {
                    theme = (Theme)((ActionFunction2)object.function).invoke(value14);
                }
                final Object value15 = list.get(11);
                ji1.i(value15, unset);
                Tint tint2;
                // Index 11 is decoded exactly like index 0 and must likewise end up non-null.
                if (value15 != null) {
                    if (value15.equals(unset)) {
                        tint2 = new Tint(Tint.DEFAULT_VALUE);
                    } else {
                        tint2 = new Tint(TintUtils.fromInt((Integer)value15));
                    }
                } else {
                    tint2 = null;
                }
                tint2.getClass();
                final long value16 = tint2.value;
                final Object value17 = list.get(12);
                final Converter protocol = Codecs.scopeConverter;
                Scope scope;
                if (ji1.i(value17, unset) || value17 == null) {
                    scope = null;
                } else {
                    scope = (Scope)((ActionFunction2)protocol.function).invoke(value17);
                }
                final Object value18 = list.get(13);
                final Style defaultStyle = Style.DEFAULT;
                final Converter root = Codecs.styleConverter;
                Style style;
                if (ji1.i(value18, unset) || value18 == null) {
                    style = null;
                } else {
                    style = (Style)((ActionFunction2)root.function).invoke(value18);
                }
                // Values go to Box in list order, with the unread index 5 slot passed as null.
                return new Box(value2, value4, rank, tone, shade, null, label, value11, note, span, theme, value16, scope, style, 49184);
            }
            // Option list: index 0 a Boolean for vertical, index 1 the encoded size, which must
            // decode to a non-null Size.
            case 6: {
                p1.getClass();
                final List list = (List)p1;
                Object value = list.get(0);
                final boolean vertical = ((value != null)? (Boolean)value : null).booleanValue();
                value = list.get(1);
                final Converter near = FieldConverters.sizeConverter;
                final Size size;
                if (ji1.i(value, Boolean.FALSE) || value == null) {
                    size = null;
                } else {
                    size = (Size)((ActionFunction2)near.function).invoke(value);
                }
                size.getClass();
                // The constructor takes the size first and the vertical flag second, the reverse
                // of the list order.
                return new Option(size.value, vertical);
            }
            case 7: {
                p1.getClass();
                final Object obj = p1;
                return new Size((Integer)obj);
            }
            case 8: {
                p1.getClass();
                final Object obj = p1;
                return new Offset((Integer)obj);
            }
            // Flags list: index 0 an encoded Ratio, which is required, and index 1 a non-null
            // Boolean.
            case 9: {
                p1.getClass();
                final List list = (List)p1;
                Object value;
                Ratio ratio;
                if (ji1.i(value = list.get(0), Boolean.FALSE) || value == null) {
                    ratio = null;
                } else {
                    ratio = (Ratio)((ActionFunction2)FieldConverters.ratioConverter.function).invoke(value);
                }
                ratio.getClass();
                final int value2 = ratio.value;
                final Object obj2 = list.get(1);
                final Boolean o2 = ((obj2 != null)? (Boolean)obj2 : null);
                o2.getClass();
                return new Flags(value2, o2.booleanValue());
            }
            case 10: {
                p1.getClass();
                final Object obj = p1;
                return new Ratio((Integer)obj);
            }
            case 11: {
                final Object obj = p1;
                // Unlike the other single-Integer wrappers, this case has no getClass null check.
                return new Index((Integer)obj);
            }
            case 12: {
                final Versioned versioned = (Versioned)p1;
                // The result is false only for a non-null Versioned whose version is 2; null or
                // any other version gives true.
                return !(versioned != null && versioned.version == 2);
            }
            case 13: {
                // A non-PackedPoint argument throws ClassCastException, and null throws
                // NullPointerException on the field read.
                final PackedPoint packedPoint = (PackedPoint)p1;
                final long value2 = packedPoint.value;
                Point2 of;
                // both halves holding NaN marks an unset point
                if ((value2 & 0x7FFFFFFF7FFFFFFFL) != 0x7FC000007FC00000L) {
                    // Otherwise the high 32 bits decode to x and the low 32 bits to y; for example
                    // 0x3F80000040000000 gives x = 1.0 and y = 2.0.
                    final float intBitsToFloat = Float.intBitsToFloat((int)(value2 >> 32));
                    final long value3 = packedPoint.value;
                    of = new Point2(intBitsToFloat, Float.intBitsToFloat((int)(value3 & 0xFFFFFFFFL)));
                } else {
                    // The mask clears each half's sign bit, so the empty point is returned only
                    // when both halves hold the 0x7FC00000 pattern with either sign.
                    of = Points.EMPTY;
                }
                return of;
            }
            case 14: {
                // Packs a point into the layout that case 13 unpacks.
                final Point2 point2 = (Point2)p1;
                // x goes into the high and y into the low 32 bits
                return new PackedPoint((long)Float.floatToRawIntBits(point2.x)<<32|(Float.floatToRawIntBits(point2.y)&0xFFFFFFFFL));
            }
            case 15: {
                // The null test is returned as a boxed Boolean.
                return (p1 == null);
            }
            case 16: {
                p1.getClass();
                final Annotated annotated = (Annotated)p1;
                // Resolver.find is tried first; a PolymorphicSerializerHolder is used only when
                // nothing is found and StreamUtils.canSerialize accepts the type, and otherwise
                // the result is null.
                Serializer find = Resolver.find(annotated);
                if (find == null && StreamUtils.canSerialize(annotated)) {
                    find = new PolymorphicSerializerHolder(annotated);
                }
                return find;
            }
            case 17: {
                p1.getClass();
                final Annotated annotated2 = (Annotated)p1;
                final Serializer find2 = Resolver.find(annotated2);
                Serializer o3;
                if (find2 != null) {
                    o3 = find2;
                } else {
                    o3 = null;
                    if (StreamUtils.canSerialize(annotated2)) {
                        o3 = new PolymorphicSerializerHolder(annotated2);
                    }
                }
                Object wrap;
                if (o3 != null) {
                    // Uses the same lookup and fallback as case 16, then passes a found serializer
                    // through CoreUtils.wrap; a missing one stays null instead of being wrapped.
                    wrap = CoreUtils.wrap(o3);
                } else {
                    wrap = null;
                }
                return wrap;
            }
            case 18: {
                p1.getClass();
                final KotleanBuilder kotleanBuilder = (KotleanBuilder)p1;
                // Mutates the passed builder in place rather than returning a copy; the caller
                // gets kz3.a.
                kotleanBuilder.frozen = true;
                kotleanBuilder.sealed = true;
                return kz3.a;
            }
            case 19: {
                p1.getClass();
                final AppSettings appSettings = (AppSettings)p1;
                // Returns a new AppSettings from copy$default, with the int masks choosing which
                // arguments apply; cases 19 and 26 pass identical arguments, including "" in one
                // slot.
                return AppSettings.copy$default(appSettings, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0,
                        false, false, false, null, null, 0, false, null, false, 0.0F, false, null, false, false, "",
                        null, false, false, null, null, null, null, null, null, null, null, -1, 262103);
            }
            case 20: {
                p1.getClass();
                final AppSettings appSettings2 = (AppSettings)p1;
                // Same mask as case 21, with true in a slot where case 21 passes false; case 27
                // repeats these arguments.
                return AppSettings.copy$default(appSettings2, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0,
                        false, false, false, null, null, 0, false, null, false, 0.0F, false, null, false, false,
                        null, null, true, false, null, null, null, null, null, null, null, null, -1, 262111);
            }
            case 21: {
                p1.getClass();
                final AppSettings appSettings3 = (AppSettings)p1;
                return AppSettings.copy$default(appSettings3, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0,
                        false, false, false, null, null, 0, false, null, false, 0.0F, false, null, false, false,
                        null, null, false, false, null, null, null, null, null, null, null, null, -1, 262111);
            }
            case 22: {
                ((Candidate)p1).getClass();
                // Any non-null Candidate gives TRUE; null throws NullPointerException and any
                // other type throws ClassCastException. Cases 23 to 25 behave the same.
                return Boolean.TRUE;
            }
            case 23: {
                ((Candidate)p1).getClass();
                return Boolean.TRUE;
            }
            case 24: {
                ((Candidate)p1).getClass();
                return Boolean.TRUE;
            }
            case 25: {
                ((Candidate)p1).getClass();
                return Boolean.TRUE;
            }
            case 26: {
                p1.getClass();
                final AppSettings appSettings4 = (AppSettings)p1;
                return AppSettings.copy$default(appSettings4, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0,
                        false, false, false, null, null, 0, false, null, false, 0.0F, false, null, false, false, "",
                        null, false, false, null, null, null, null, null, null, null, null, -1, 262103);
            }
            case 27: {
                p1.getClass();
                final AppSettings appSettings5 = (AppSettings)p1;
                return AppSettings.copy$default(appSettings5, null, null, null, null, 0, 0, 0, false, null, null, null, 0, 0, false, 0, null, 0,
                        false, false, false, null, null, 0, false, null, false, 0.0F, false, null, false, false,
                        null, null, true, false, null, null, null, null, null, null, null, null, -1, 262111);
            }
            case 28: {
                // The result is always kz3.a; a non-Request argument still throws
                // ClassCastException at the cast.
                final Request request = (Request)p1;
                final FieldMapper mapper = Mappers.FIELD_MAPPER;
                return kz3.a;
            }
            default: {
                final FlagStore store = (FlagStore)p1;
                final PropertyRef[] properties = FlagProperties.properties;
                final FlagKey enabled = FeatureFlags.ENABLED;
                final PropertyRef property = FlagProperties.properties[5];
                // Runs for every kind outside 0 to 28: it sets FeatureFlags.ENABLED to TRUE in the
                // given store and returns kz3.a.
                store.set(enabled, Boolean.TRUE);
                return kz3.a;
            }
        }
    }
}
