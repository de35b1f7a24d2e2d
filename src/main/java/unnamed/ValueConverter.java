/*
 * Applies one conversion chosen by the opcode fixed at construction, mostly turning a decoded list
 * or boxed primitive into a typed value object. List cases read fixed positions, so a short list
 * throws IndexOutOfBoundsException. Nested parts are decoded by a codec function from Codecs, and
 * in several cases Boolean.FALSE or null marks an absent optional part. Calling getClass() on a
 * null value throws NullPointerException, which is how required parts are enforced. Opcodes 0 to 2
 * act on the passed object and return Unit.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ValueConverter implements Function1 {
	public final int opcode;

	public ValueConverter(int opcode) {
		this.opcode = opcode;
	}

	/**
	 * Casts wrapper to the type the opcode expects, so a wrong type throws ClassCastException.
	 */
	public final Object invoke(Object wrapper) {
		switch (opcode) {
			case 0: {
				Registry registry = (Registry) wrapper;
				Provider provider = Provider.INSTANCE;
				Key[] keys = Defaults.keys;

				Key minor_key = Defaults.keys[1];

				// Registers the flag with the shared provider instance on the passed registry.
				registry.register(FeatureFlag.FLAG, provider);
				return Unit.INSTANCE;
			}
			case 1: {
				ViewState state = (ViewState) wrapper;
				state.getClass();
				NoOp noop = NoOp.INSTANCE;
				noop.getClass();
				// Restores the view state to base values: a no-op handler, mode -1, enabled and
				// not visible.
				state.handler = noop;
				state.mode = -1;
				state.enabled = true;
				state.visible = false;
				return Unit.INSTANCE;
			}
			case 2: {
				ViewState state = (ViewState) wrapper;
				state.getClass();
				// Only ready is set; the other view-state fields keep their values.
				state.ready = true;
				return Unit.INSTANCE;
			}
			case 3: {
				return new MapWrapper((Map) wrapper);
			}
			case 4: {
				// Passes the input through unchanged.
				return wrapper;
			}
			case 5: {
				wrapper.getClass();
				List list = (List) wrapper;
				Object item = list.get(0);

				Box tuple_first;

				Function1 boxer = (Function1) Codecs.box.function;
				// Each of the four slots is optional: FALSE or null leaves that slot null instead
				// of calling the boxing codec.
				if (!Equality.areEqual(item, Boolean.FALSE) && item != null) {
					tuple_first = (Box) boxer.invoke(item);
				} else {
					tuple_first = null;
				}

				Object item2 = list.get(1);

				Box tuple_second;

				if (!Equality.areEqual(item2, Boolean.FALSE) && item2 != null) {
					tuple_second = (Box) boxer.invoke(item2);
				} else {
					tuple_second = null;
				}

				Object item3 = list.get(2);

				Box tuple_third;

				if (!Equality.areEqual(item3, Boolean.FALSE) && item3 != null) {
					tuple_third = (Box) boxer.invoke(item3);
				} else {
					tuple_third = null;
				}

				Object item4 = list.get(3);

				Box tuple_fourth;

				if (!Equality.areEqual(item4, Boolean.FALSE) && item4 != null) {
					tuple_fourth = (Box) boxer.invoke(item4);
				} else {
					tuple_fourth = null;
				}

				wrapper = new BoxQuad(tuple_first, tuple_second, tuple_third, tuple_fourth);
				return wrapper;
			}
			case 6: {
				wrapper.getClass();
				List list = (List) wrapper;
				// Index 1 holds an optional string list and index 0 the required string; a null
				// string fails the getClass check.
				Object item = list.get(1);

				List tuple_first;

				Converter converter = Codecs.stringList;
				if (!Equality.areEqual(item, Boolean.FALSE) && item != null) {
					tuple_first = (List) ((Function1) converter.function).invoke(item);
				} else {
					tuple_first = null;
				}

				Object item2 = list.get(0);

				String tuple_second;

				if (item2 != null) {
					tuple_second = (String) item2;
				} else {
					tuple_second = null;
				}

				tuple_second.getClass();
				return new Rules(tuple_first, tuple_second);
			}
			case 7: {
				wrapper.getClass();
				// Opcodes 7, 10, 14, 16, 17, 19 and 20 and the default case all unbox a required
				// Integer into a single-value object.
				return new Steps(((Integer) wrapper).intValue());
			}
			case 8: {
				wrapper.getClass();
				List list = (List) wrapper;

				// Any Number is accepted, so Integer and Double entries both convert through
				// floatValue.
				float a = ((Number) list.get(0)).floatValue();

				float b = ((Number) list.get(1)).floatValue();

				return new Vector2(a, b);
			}
			case 9: {
				wrapper.getClass();
				List list = (List) wrapper;
				Object default_span = Span.DEFAULT;
				Object item = list.get(0);

				Timestamp tuple_first;

				Ratio[] ratios = Timestamp.ratios;
				Function1 unbox = Codecs.timestamp.function;
				// the comparison result is not used: FALSE is handed to the codec as well
				Equality.areEqual(item, Boolean.FALSE);
				if (item != null) {
					tuple_first = (Timestamp) unbox.invoke(item);
				} else {
					tuple_first = null;
				}

				// Both timestamps are required: a null entry leaves the value null, and getClass
				// throws.
				tuple_first.getClass();
				long start = tuple_first.value;

				Object item2 = list.get(1);

				Timestamp tuple_second;

				Equality.areEqual(item2, Boolean.FALSE);
				if (item2 != null) {
					tuple_second = (Timestamp) unbox.invoke(item2);
				} else {
					tuple_second = null;
				}

				tuple_second.getClass();
				long end = tuple_second.value;

				return new Span(start, end);
			}
			case 10: {
				Object default_handle = Handle.DEFAULT;
				wrapper.getClass();
				return new Handle(((Integer) wrapper).intValue());
			}
			case 11: {
				wrapper.getClass();
				// The cast is to Float exactly, so a Double or Integer input throws
				// ClassCastException.
				return new Radius(((Float) wrapper).floatValue());
			}
			case 12: {
				wrapper.getClass();
				List list = (List) wrapper;
				Object item = list.get(0);

				Integer tuple_first;

				if (item != null) {
					tuple_first = (Integer) item;
				} else {
					tuple_first = null;
				}

				// Both Integers are required and are combined by Packing.pack into the long the
				// range is built from.
				tuple_first.getClass();
				int min = tuple_first.intValue();

				Object item2 = list.get(1);

				Integer tuple_second;

				if (item2 != null) {
					tuple_second = (Integer) item2;
				} else {
					tuple_second = null;
				}

				tuple_second.getClass();
				long packed = Packing.pack(min, tuple_second.intValue());
				return new TextRange(packed);
			}
			case 13: {
				wrapper.getClass();
				List list = (List) wrapper;
				Object default_style = Style.DEFAULT;

				Object item = list.get(0);

				int default_index = LongId.DEFAULT_INDEX;
				Equality.areEqual(item, Boolean.FALSE);
				LongId id;
				// FALSE selects the NONE id value, an Integer is widened through
				// Conversions.toLong, and a null entry fails the getClass check below.
				if (item != null) {
					if (Equality.areEqual(item, Boolean.FALSE)) {
						long none = LongId.NONE_VALUE;
						id = new LongId(none);
					} else {
						id = new LongId(Conversions.toLong(((Integer) item).intValue()));
					}
				} else {
					id = null;
				}

				id.getClass();
				long id_value = id.value;

				Object item2 = list.get(1);
				Codec codec = Codecs.point;
				Equality.areEqual(item2, Boolean.FALSE);
				PackedPoint point;
				if (item2 != null) {
					point = (PackedPoint) codec.function.invoke(item2);
				} else {
					point = null;
				}

				point.getClass();
				long tuple_third = point.packed;

				Object item3 = list.get(2);

				Float scale;

				if (item3 != null) {
					scale = (Float) item3;
				} else {
					scale = null;
				}

				scale.getClass();
				float tuple_second = scale.floatValue();

				// Arguments are passed in the order id, packed point, scale.
				return new Style(id_value, tuple_third, tuple_second);
			}
			case 14: {
				wrapper.getClass();
				return new Offset(((Integer) wrapper).intValue());
			}
			case 15: {
				wrapper.getClass();
				List list = (List) wrapper;
				Object item = list.get(0);

				String text;

				if (item != null) {
					text = (String) item;
				} else {
					text = null;
				}

				text.getClass();
				Object item2 = list.get(1);
				BoxQuad tuple_second;
				Converter converter = Codecs.boxQuad;
				// The text is required, while the BoxQuad is optional and stays null when the
				// entry is FALSE or null.
				if (!Equality.areEqual(item2, Boolean.FALSE) && item2 != null) {
					tuple_second = (BoxQuad) ((Function1) converter.function).invoke(item2);
				} else {
					tuple_second = null;
				}

				return new Labelled(text, tuple_second);
			}
			case 16: {
				wrapper.getClass();
				return new Level(((Integer) wrapper).intValue());
			}
			case 17: {
				wrapper.getClass();
				return new Mode(((Integer) wrapper).intValue());
			}
			case 18: {
				wrapper.getClass();
				List list = (List) wrapper;
				ArrayList segments = new ArrayList(list.size());
				int size = ((Collection) list).size();

				// Segments keep list order; every entry is required, so a FALSE or null entry
				// throws at getClass.
				for (int index = 0; index < size; index++) {
					Object value = list.get(index);
					Converter converter = Codecs.segment;
					Segment segment;
					if (!Equality.areEqual(value, Boolean.FALSE) && value != null) {
						segment = (Segment) ((Function1) converter.function).invoke(value);
					} else {
						segment = null;
					}

					segment.getClass();
					segments.add(segment);
				}

				return segments;
			}
			case 19: {
				wrapper.getClass();
				return new Bucket(((Integer) wrapper).intValue());
			}
			case 20: {
				wrapper.getClass();
				return new Zone(((Integer) wrapper).intValue());
			}
			case 21: {
				Timestamp timestamp;
				// FALSE stands for the zero timestamp; otherwise the first entry, a Float, is
				// multiplied through Floats.multiply with the ratio decoded from the second.
				if (Equality.areEqual(wrapper, Boolean.FALSE)) {
					long zero = Timestamp.ZERO;
					timestamp = new Timestamp(zero);
				} else {
					wrapper.getClass();
					List list = (List) wrapper;
					Object item = list.get(0);

					Float progress_value;

					if (item != null) {
						progress_value = (Float) item;
					} else {
						progress_value = null;
					}

					progress_value.getClass();
					float progress = progress_value.floatValue();

					Object item2 = list.get(1);

					Ratio ratio;

					Codec ratio_codec = Codecs.ratio;

					Equality.areEqual(item2, Boolean.FALSE);
					if (item2 != null) {
						ratio = (Ratio) ratio_codec.function.invoke(item2);
					} else {
						ratio = null;
					}

					ratio.getClass();
					long value = Floats.multiply(progress, ratio.value);
					timestamp = new Timestamp(value);
				}

				return timestamp;
			}
			case 22: {
				// Only 0 and 1 map to nonzero ratios, and any other input gives Ratio(0).
				if (Equality.areEqual(wrapper, 0)) {
					return new Ratio(8589934592L);
				}

				if (Equality.areEqual(wrapper, 1)) {
					return new Ratio(4294967296L);
				}

				return new Ratio(0L);
			}
			case 23: {
				PackedPoint point;
				// FALSE yields the constant held in the local unspecified instead of decoding a
				// pair.
				if (Equality.areEqual(wrapper, Boolean.FALSE)) {
					long unspecified = 0x7FC000007FC00000L;
					point = new PackedPoint(unspecified);
				} else {
					wrapper.getClass();
					List list = (List) wrapper;
					Object item = list.get(0);

					Float x_value;

					if (item != null) {
						x_value = (Float) item;
					} else {
						x_value = null;
					}

					x_value.getClass();
					float x = x_value.floatValue();

					Object item2 = list.get(1);

					Float y_value;

					if (item2 != null) {
						y_value = (Float) item2;
					} else {
						y_value = null;
					}

					y_value.getClass();
					float y = y_value.floatValue();

					long hi = Float.floatToRawIntBits(x);
					hi <<= 32;
					long lo = Float.floatToRawIntBits(y);
					// The mask keeps y's sign bits out of the x half: x 1.0f and y -1.0f give
					// 0x3F800000BF800000, while without the mask the sign-extended y would
					// overwrite x with all ones.
					lo &= 0xFFFFFFFFL;
					long result = hi | lo;
					point = new PackedPoint(result);
				}

				return point;
			}
			case 24: {
				wrapper.getClass();
				List list = (List) wrapper;
				ArrayList values = new ArrayList(list.size());
				int size = ((Collection) list).size();

				for (int index = 0; index < size; index++) {
					Object value = list.get(index);
					Converter converter = Codecs.localeValue;
					LocaleValue locale_value;
					// Each entry is required and is converted through the locale codec; the
					// resulting LocaleList keeps the list order.
					if (!Equality.areEqual(value, Boolean.FALSE) && value != null) {
						locale_value = (LocaleValue) ((Function1) converter.function).invoke(value);
					} else {
						locale_value = null;
					}

					locale_value.getClass();
					values.add(locale_value);
				}

				return new LocaleList(values);
			}
			case 25: {
				wrapper.getClass();
				String language_tag = (String) wrapper;
				LocaleSupport.INSTANCE.getClass();
				Locale resolved = Locale.forLanguageTag(language_tag);
				// forLanguageTag does not throw on ill-formed input; such a tag can resolve to the
				// undetermined "und" tag, and only that case is logged before the locale is
				// returned.
				if (Equality.areEqual(resolved.toLanguageTag(), "und")) {
					Log.e("Locale", "The language tag " + language_tag + " is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtag delimiter and must be replaced with '-'.");
				}

				return new LocaleValue(resolved);
			}
			case 26: {
				wrapper.getClass();
				List list = (List) wrapper;
				Object item = list.get(0);

				String text;

				if (item != null) {
					text = (String) item;
				} else {
					text = null;
				}

				text.getClass();
				Object item2 = list.get(1);

				BoxQuad tuple_third;

				Converter converter = Codecs.boxQuad;
				// Same shape as the Labelled case, but the pair is wrapped in Titled.
				if (!Equality.areEqual(item2, Boolean.FALSE) && item2 != null) {
					tuple_third = (BoxQuad) ((Function1) converter.function).invoke(item2);
				} else {
					tuple_third = null;
				}

				return new Titled(text, tuple_third);
			}
			case 27: {
				wrapper.getClass();
				List list = (List) wrapper;
				Object default_spacing = Spacing.DEFAULT;

				Object item = list.get(0);
				float default_alpha = Alpha.DEFAULT;
				Codec alpha_codec = Codecs.alpha;
				Equality.areEqual(item, Boolean.FALSE);
				Alpha alpha;
				if (item != null) {
					alpha = (Alpha) alpha_codec.function.invoke(item);
				} else {
					alpha = null;
				}

				// Alpha, index and count are each decoded by their own codec, and all three are
				// required.
				alpha.getClass();
				float tuple_first = alpha.value;

				Object item2 = list.get(1);
				Codec index_codec = Codecs.index;
				Equality.areEqual(item2, Boolean.FALSE);
				Index index;
				if (item2 != null) {
					index = (Index) index_codec.function.invoke(item2);
				} else {
					index = null;
				}

				index.getClass();
				int tuple_second = index.value;

				Object item3 = list.get(2);
				Codec count_codec = Codecs.count;
				Equality.areEqual(item3, Boolean.FALSE);
				Count count;
				if (item3 != null) {
					count = (Count) count_codec.function.invoke(item3);
				} else {
					count = null;
				}

				count.getClass();
				int tuple_third = count.value;

				return new Spacing(tuple_first, tuple_second, tuple_third);
			}
			case 28: {
				wrapper.getClass();

				float value = ((Float) wrapper).floatValue();

				// The value goes through Alpha.validate before the Alpha is constructed.
				Alpha.validate(value);

				return new Alpha(value);
			}
			default: {
				wrapper.getClass();
				// Reached by any opcode not matched above; it builds an Index from a required
				// Integer.
				return new Index(((Integer) wrapper).intValue());
			}
		}
	}
}
