/*
 * Draws a three-digit seven-segment speed readout in a rounded, themed frame, with optional limit,
 * average-speed and trip-distance labels and a coloured outline when the speed is over the limit.
 * SevenSegmentGauge_FU0evQE clamps the speed to 0..999 and animates it with a 220 ms tween. It
 * remembers a draw callback that Canvases.canvas runs through drawGauge into drawGauge$lambda$1.
 * That routine places three digit boxes and calls drawSevenSegDigit for each, which gets the lit
 * segments from segmentsFor and paints each one with drawHorizSegment or drawVertSegment. The
 * theme and the label settings are read from AppSettings.INSTANCE each time the body runs and each
 * time it draws.
 */
package com.eltatec.app.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import unnamed.AnimateAsState;
import unnamed.Builders;
import unnamed.Canvases;
import unnamed.ClipModifiers;
import unnamed.Color;
import unnamed.ColorConversions;
import unnamed.Composer;
import unnamed.ComposerCompanion;
import unnamed.ComposerImpl;
import unnamed.DrawScope;
import unnamed.Easings;
import unnamed.EmptyModifier;
import unnamed.GaugeRestartBlock;
import unnamed.GraphicsUtils;
import unnamed.Modifier;
import unnamed.NativeCanvases;
import unnamed.Paths;
import unnamed.PlatformPath;
import unnamed.RecomposeScope;
import unnamed.RoundedShapes;
import unnamed.State;
import unnamed.Stroke;

public final class SevenSegmentGaugeKt {
   /**
    * $changed carries what the caller already knows about each parameter's change state, and
    * $default marks which of avgSpeed, distanceKm and modifier were left out. Both are folded into
    * $dirty so the body can be skipped when nothing relevant changed.
    */
   public static final void SevenSegmentGauge_FU0evQE(float speed, Integer limitKmh, long bodyBg, float avgSpeed, float distanceKm, Modifier modifier, Composer $composer, int $changed, int $default) {
      ComposerImpl $composer$iv = (ComposerImpl)$composer;
      $composer$iv.startRestartGroup(-718981997);
      int $dirty;
      // When the caller has not settled speed's state, the composer is asked directly: 4 records
      // "changed" and 2 records "same" in speed's bits.
      if (($changed & 6) == 0) {
         $dirty = ($composer$iv.changed(speed) ? 4 : 2) | $changed;
      } else {
         $dirty = $changed;
      }

      if (($changed & 48) == 0) {
         $dirty |= $composer$iv.changed(limitKmh) ? 32 : 16;
      }

      // A defaulted parameter is marked as settled so it never forces the body to run. Its default
      // value is only filled in inside the executing branch below.
      int avgDefault = $default & 8;
      if (avgDefault != 0) {
         $dirty |= 3072;
      } else if (($changed & 3072) == 0) {
         $dirty |= $composer$iv.changed(avgSpeed) ? 2048 : 1024;
      }

      int distanceDefault = $default & 16;
      if (distanceDefault != 0) {
         $dirty |= 24576;
      } else if (($changed & 24576) == 0) {
         $dirty |= $composer$iv.changed(distanceKm) ? 16384 : 8192;
      }

      int modifierDefault = $default & 32;
      Modifier currentModifier;
      if (modifierDefault != 0) {
         $dirty |= 196608;
         currentModifier = modifier;
      } else if ((196608 & $changed) == 0) {
         currentModifier = modifier;
         $dirty |= $composer$iv.changed(modifier) ? 131072 : 65536;
      } else {
         currentModifier = modifier;
      }

      // If every parameter is reported unchanged and the composer allows skipping, the previous
      // output is reused through skipToGroupEnd.
      if ($composer$iv.shouldExecute($dirty & 1, ($dirty & 74771) != 74770)) {
         if (avgDefault != 0) {
            avgSpeed = 0.0F;
         }

         if (distanceDefault != 0) {
            distanceKm = 0.0F;
         }

         if (modifierDefault != 0) {
            currentModifier = EmptyModifier.INSTANCE;
         }

         // The theme id is read from settings on every execution, so a theme change shows only
         // after this function runs again.
         GaugeTheme theme = GaugeThemeKt.gaugeThemeById(AppSettings.INSTANCE.getGaugeTheme());
         // Clamping before animating keeps the animation target within three digits. Reading the
         // State here means each animation frame recomposes this function.
         float value = readValue(AnimateAsState.animateFloatAsState(RangesKt.coerceIn(speed, 0.0F, 999.0F), Builders.tween(220, 2, Easings.DEFAULT), "seven-seg", $composer$iv, 3072));
         // The animated value is truncated, not rounded, so 87.9 shows as 87. It is clamped again
         // so the digit split always receives 0..999.
         int displayValue = RangesKt.coerceIn((int)value, 0, 999);
         long activeColor = theme.getDigitalText_0d7_KjU();
         // Unlit segments use the same colour at 8% alpha, which leaves faint ghost digits.
         long inactiveColor = Color.withAlpha(0.08F, activeColor);
         Modifier frame = ClipModifiers.clip(currentModifier, RoundedShapes.of(12.0F));
         // The draw callback is rebuilt when any captured input changes. avgSpeed, limitKmh,
         // distanceKm and speed are checked through their $dirty bits, and the rest through
         // composer.changed. The non-short-circuit | makes every changed() call run on each pass,
         // because the composer stores one value per call and skipping one would shift the later
         // ones.
         boolean invalid = ($dirty & 7168) == 2048
                 | ($composer$iv.changed(theme) | $composer$iv.changed(displayValue) | $composer$iv.changed(activeColor)
                 | $composer$iv.changed(inactiveColor) | ($dirty & 112) == 32)
                 | ($dirty & 57344) == 16384 | ($dirty & 14) == 4;
         Object it$iv$iv$iv = $composer$iv.rememberedValue();
         if (invalid || it$iv$iv$iv == ComposerCompanion.EMPTY) {
            // avgSpeed and distanceKm are reassigned above, so Java cannot capture them in the
            // lambda; these single-assignment copies can be captured.
            float avg = avgSpeed;
            float distance = distanceKm;
            // The raw speed is passed alongside the animated digits, so the overspeed outline
            // reacts at once while the digits are still easing toward the new value.
            Function1 onDraw = given0 -> drawGauge(theme, displayValue, activeColor, inactiveColor, limitKmh, avg, distance, speed, (DrawScope)given0);
            $composer$iv.updateRememberedValue(onDraw);
            it$iv$iv$iv = onDraw;
         }

         Canvases.canvas(0, $composer$iv, (Function1)it$iv$iv$iv, frame);
      } else {
         $composer$iv.skipToGroupEnd();
      }

      // When a scope is returned, its block is set to re-run this function with the same arguments
      // and flags on recomposition.
      RecomposeScope scope = $composer$iv.endRestartGroup();
      if (scope != null) {
         scope.block = new GaugeRestartBlock(speed, limitKmh, bodyBg, avgSpeed, distanceKm, currentModifier, $changed, $default, 2);
      }

   }

   private static final float readValue(State state) {
      return ((Number)state.getValue()).floatValue();
   }

   /**
    * Paints the face, the border, three digits, the unit label, the optional top-row labels and
    * the optional overspeed outline, in that order. Later items are drawn over earlier ones.
    */
   private static final Unit drawGauge$lambda$1(GaugeTheme $theme, int $displayValue, long $digitalHi, long $digitalLo, Integer $limitKmh, float $avgSpeed, float $distanceKm, float $speed, DrawScope $this$Canvas) {
      // Sizes and offsets are packed as two floats in a long: x in the high bits, y in the low bits.
      float width = Float.intBitsToFloat((int)($this$Canvas.getSize() >> 32));
      float height = Float.intBitsToFloat((int)($this$Canvas.getSize() & 0xffffffffL));
      DrawScope.drawRoundRect($this$Canvas, $theme.getFaceBg_0d7_KjU(), 0L,
              (long)Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xffffffffL,
              (long)Float.floatToRawIntBits(12.0F) << 32 | Float.floatToRawIntBits(12.0F) & 0xffffffffL, null, 240);
      // The border is inset by 1 px and is 2 px smaller in each direction, so the 1.5 px stroke
      // stays inside the face. Its radius of 11 matches the face's 12 minus the inset.
      DrawScope.drawRoundRect($this$Canvas, $theme.getBezelOuter_0d7_KjU(),
              (long)Float.floatToRawIntBits(1.0F) << 32 | Float.floatToRawIntBits(1.0F) & 0xffffffffL,
              (long)Float.floatToRawIntBits(width - 2.0F) << 32 | Float.floatToRawIntBits(height - 2.0F) & 0xffffffffL,
              (long)Float.floatToRawIntBits(11.0F) << 32 | Float.floatToRawIntBits(11.0F) & 0xffffffffL,
              new Stroke(1.5F, 0.0F, 0, 0, null, 30), 224);
      // Layout example for a 300×100 canvas: digitH 72, top 5, digitW 41.76 and gap about 7.52.
      float digitH = height * 0.72F;
      float top = height * 0.05F;
      float digitW = digitH * 0.58F;
      float gap = 0.18F * digitW;
      // Centres the three digits and their two gaps horizontally. With the numbers above, startX =
      // (300 - 140.31) / 2 ≈ 79.84.
      float startX = (width - (2.0F * gap + 3.0F * digitW)) / 2.0F;
      // Leading zeros are blanked by passing -1, which draws a digit with every segment off. For
      // example, 7 gives -1, -1, 7 and 105 gives 1, 0, 5. The ones place is always a real digit,
      // so 0 still shows as 0.
      int hundreds = $displayValue >= 100 ? $displayValue / 100 % 10 : -1;
      int tens = $displayValue >= 10 ? $displayValue / 10 % 10 : -1;
      int ones = $displayValue % 10;
      drawSevenSegDigit($this$Canvas, hundreds, startX, top, digitW, digitH, $digitalHi, $digitalLo);
      drawSevenSegDigit($this$Canvas, tens, startX + digitW + gap, top, digitW, digitH, $digitalHi, $digitalLo);
      drawSevenSegDigit($this$Canvas, ones, (digitW + gap) * 2.0F + startX, top, digitW, digitH, $digitalHi, $digitalLo);
      Paint unitPaint = GraphicsUtils.createPaint(true);
      Paint.Align center = Paint.Align.CENTER;
      unitPaint.setTextAlign(center);
      Typeface typeface = Typeface.MONOSPACE;
      unitPaint.setTypeface(Typeface.create(typeface, 1));
      // The unit label's size and its glow radius both scale with height, so the text keeps its
      // proportions at any gauge size.
      unitPaint.setTextSize(0.1F * height);
      unitPaint.setColor(ColorConversions.toArgb($theme.getUnitLabelColor_0d7_KjU()));
      unitPaint.setShadowLayer(0.03F * height, 0.0F, 0.0F, ColorConversions.toArgb($theme.getDigitalText_0d7_KjU()));
      Canvas canvas = GraphicsUtils.nativeCanvas($this$Canvas);
      AppSettings settings = AppSettings.INSTANCE;
      // Locale.ROOT keeps the uppercasing independent of the device language.
      String unitText = settings.speedUnit().toUpperCase(Locale.ROOT);
      float centerX = width / 2.0F;
      // The label's baseline sits at 88% of the height, below the digits, which end at 77% (5% top
      // plus 72% height).
      canvas.drawText(unitText, centerX, 0.88F * height, unitPaint);
      // The limit label is right-aligned 10 px from the right edge, on the top row at 13% of the
      // height.
      if ($limitKmh != null) {
         String limitText = settings.label("gauge_limit_prefix") + " " + $limitKmh;
         Paint limitPaint = GraphicsUtils.createPaint(true);
         limitPaint.setTextAlign(Paint.Align.RIGHT);
         limitPaint.setTypeface(Typeface.create(typeface, 1));
         limitPaint.setTextSize(height * 0.08F);
         limitPaint.setColor(ColorConversions.toArgb($theme.getAvgColor_0d7_KjU()));
         NativeCanvases.from($this$Canvas.getDrawContext().getCanvas()).drawText(limitText, width - 10.0F, height * 0.13F, limitPaint);
      }

      // The average label appears only when the setting is on and the average is positive. It is
      // left-aligned 10 px from the left edge on the same top row.
      if (settings.getShowAverageSpeed() && $avgSpeed > 0.0F) {
         String avgText = GraphicsUtils.concat(settings.label("avg_label"), " ", settings.formatSpeed($avgSpeed));
         Paint avgPaint = GraphicsUtils.createPaint(true);
         avgPaint.setTextAlign(Paint.Align.LEFT);
         avgPaint.setTypeface(Typeface.create(typeface, 0));
         avgPaint.setTextSize(height * 0.08F);
         avgPaint.setColor(ColorConversions.toArgb($theme.getAvgColor_0d7_KjU()));
         NativeCanvases.from($this$Canvas.getDrawContext().getCanvas()).drawText(avgText, 10.0F, height * 0.13F, avgPaint);
      }

      // The distance is centred on the top row. String.format uses the default locale with one
      // decimal, so 12.345 becomes "12.3" where the locale uses a dot as its decimal mark.
      if ($distanceKm > 0.0F) {
         Paint distancePaint = new Paint();
         distancePaint.setAntiAlias(true);
         distancePaint.setTextAlign(center);
         distancePaint.setTypeface(Typeface.create(typeface, 1));
         distancePaint.setTextSize(height * 0.08F);
         distancePaint.setColor(ColorConversions.toArgb($theme.getDigitalText_0d7_KjU()));
         NativeCanvases.from($this$Canvas.getDrawContext().getCanvas())
                 .drawText(String.format("\u23f1 %.1f KM", Arrays.copyOf(new Object[]{Float.valueOf($distanceKm)}, 1)), centerX,
                 height * 0.13F, distancePaint);
      }

      // The check uses the raw speed against the limit, and the comparison is strict. With a limit
      // of 50 and a red threshold of 10, a speed of 55 or exactly 60 gives yellow, and 61 gives
      // red.
      if ($limitKmh != null && $speed > $limitKmh.intValue()) {
         int limit = $limitKmh;
         DrawScope.drawRoundRect($this$Canvas,
                 Color.withAlpha(0.6F,
                 $speed > settings.getOverspeedRedThresholdKmh() + limit ? TokensKt.getErrRed()
                 : TokensKt.getWarnYellow()), 0L,
                 (long)Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xffffffffL,
                 (long)Float.floatToRawIntBits(12.0F) << 32 | Float.floatToRawIntBits(12.0F) & 0xffffffffL,
                 new Stroke(3.0F, 0.0F, 0, 0, null, 30), 224);
      }

      return Unit.INSTANCE;
   }

   /**
    * Re-entry used by the restart block. It ORs 1 into the stored $changed before
    * updateChangedFlags, and the body passes that low bit to shouldExecute.
    */
   private static final Unit SevenSegmentGauge_FU0evQE$lambda$2(float speed, Integer limitKmh, long bodyBg, float avgSpeed, float distanceKm, Modifier modifier, int $changed, int $default, Composer $composer, int $force) {
      SevenSegmentGauge_FU0evQE(speed, limitKmh, bodyBg, avgSpeed, distanceKm, modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
      return Unit.INSTANCE;
   }

   /**
    * Public bridge that the remembered draw callback calls.
    */
   public static Unit drawGauge(GaugeTheme theme, int displayValue, long digitalHi, long digitalLo, Integer limitKmh, float avgSpeed, float distanceKm, float speed, DrawScope drawScope) {
      return drawGauge$lambda$1(theme, displayValue, digitalHi, digitalLo, limitKmh, avgSpeed, distanceKm, speed, drawScope);
   }

   /**
    * Public bridge to the restart re-entry.
    */
   public static Unit renderGauge(float speed, Integer limitKmh, long bodyBg, float avgSpeed, float distanceKm, Modifier modifier, int $changed, int $default, Composer $composer, int $force) {
      return SevenSegmentGauge_FU0evQE$lambda$2(speed, limitKmh, bodyBg, avgSpeed, distanceKm, modifier, $changed, $default, $composer, $force);
   }

   /**
    * Builds a hexagon with flat top and bottom edges and pointed ends, each point half the segment
    * height deep. Neighbouring segments can then meet at angles without overlapping.
    */
   private static final void drawHorizSegment(DrawScope $this$drawHorizSegment, float x, float y, float width, float segH, long color) {
      PlatformPath path = Paths.create();
      float half = segH / 2.0F;
      path.moveTo(x + half, y);
      path.lineTo(x + width - half, y);
      path.lineTo(x + width, y + half);
      path.lineTo(x + width - half, y + segH);
      path.lineTo(x + half, y + segH);
      path.lineTo(x, y + half);
      path.close();
      DrawScope.drawPath($this$drawHorizSegment, path, color, null, 60);
   }

   private static final void drawSevenSegDigit(DrawScope $this$drawSevenSegDigit, int digit, float x, float y, float w, float h, long colorOn, long colorOff) {
      // The segment thickness is 13% of the digit height and the spacing is 1.5%. For h = 72, segH
      // is 9.36, gap is 1.08 and each vertical segment vH is 36 - 9.36 - 1.08 = 25.56.
      float segH = h * 0.13F;
      float gap = h * 0.015F;
      boolean[] segs = segmentsFor(digit);
      // The horizontal bars are shortened by the gap at both ends so they do not touch the
      // vertical segments.
      drawHorizSegment($this$drawSevenSegDigit, x + gap, y, w - 2.0F * gap, segH, segs[0] ? colorOn : colorOff);
      // The right-hand vertical segments sit flush with the digit box's right edge.
      float rightX = x + w - segH;
      float halfSegH = segH / 2.0F;
      float vH = h / 2.0F - segH - gap;
      drawVertSegment($this$drawSevenSegDigit, rightX, y + halfSegH + gap, segH, vH, segs[1] ? colorOn : colorOff);
      drawVertSegment($this$drawSevenSegDigit, rightX, y + h / 2.0F + halfSegH + gap, segH, vH, segs[2] ? colorOn : colorOff);
      drawHorizSegment($this$drawSevenSegDigit, x + gap, y + h - segH, w - 2.0F * gap, segH, segs[3] ? colorOn : colorOff);
      drawVertSegment($this$drawSevenSegDigit, x, y + h / 2.0F + halfSegH + gap, segH, vH, segs[4] ? colorOn : colorOff);
      drawVertSegment($this$drawSevenSegDigit, x, y + halfSegH + gap, segH, vH, segs[5] ? colorOn : colorOff);
      // The middle bar is centred on h/2, and the vertical segments start half a bar plus the gap
      // away from it.
      drawHorizSegment($this$drawSevenSegDigit, x + gap, y + h / 2.0F - halfSegH, w - 2.0F * gap, segH, segs[6] ? colorOn : colorOff);
   }

   /**
    * Builds the vertical counterpart of drawHorizSegment: flat left and right sides with pointed
    * top and bottom ends.
    */
   private static final void drawVertSegment(DrawScope $this$drawVertSegment, float x, float y, float segW, float height, long color) {
      PlatformPath path = Paths.create();
      float half = segW / 2.0F;
      path.moveTo(x, y + half);
      path.lineTo(x + half, y);
      path.lineTo(x + segW, y + half);
      path.lineTo(x + segW, y + height - half);
      path.lineTo(x + half, y + height);
      path.lineTo(x, y + height - half);
      path.close();
      DrawScope.drawPath($this$drawVertSegment, path, color, null, 60);
   }

   // Segment order: top, upper right, lower right, bottom, lower left, upper left, middle.
   private static final boolean[] segmentsFor(int digit) {
      // Any value outside 0..9, including the -1 used for blanked places, returns all false, so
      // the digit is drawn entirely in the off colour. Each call returns a new array.
      switch(digit) {
      case 0:
         return new boolean[]{true, true, true, true, true, true, false};
      case 1:
         return new boolean[]{false, true, true, false, false, false, false};
      case 2:
         return new boolean[]{true, true, false, true, true, false, true};
      case 3:
         return new boolean[]{true, true, true, true, false, false, true};
      case 4:
         return new boolean[]{false, true, true, false, false, true, true};
      case 5:
         return new boolean[]{true, false, true, true, false, true, true};
      case 6:
         return new boolean[]{true, false, true, true, true, true, true};
      case 7:
         return new boolean[]{true, true, true, false, false, false, false};
      case 8:
         return new boolean[]{true, true, true, true, true, true, true};
      case 9:
         return new boolean[]{true, true, true, true, false, true, true};
      default:
         return new boolean[]{false, false, false, false, false, false, false};
      }
   }
}
