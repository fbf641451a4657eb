/*
 * Draws a small line chart of speed samples: a gradient-filled area, a glowing smoothed line, a
 * dot on the newest sample and three faint grid lines. SpeedSparkline draws nothing for fewer than
 * two samples. Otherwise it remembers two paths, several colours derived from the accent, and a
 * PointBuffer across compositions. It then remembers a draw callback that hands all of these to
 * drawSparkline. Each frame, the draw step scales the samples into the padded area, writes their
 * coordinates into the PointBuffer, and rebuilds both cached paths in place before painting.
 */
package com.eltatec.app.ui.components;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.eltatec.app.ui.theme.TokensKt;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import unnamed.Canvases;
import unnamed.Color;
import unnamed.ComposeInternals;
import unnamed.Composer;
import unnamed.ComposerCompanion;
import unnamed.ComposerImpl;
import unnamed.DrawScope;
import unnamed.EmptyModifier;
import unnamed.Modifier;
import unnamed.Path;
import unnamed.Paths;
import unnamed.PlatformPath;
import unnamed.RecomposeScope;
import unnamed.SparklineRestartBlock;
import unnamed.Stroke;

public final class SpeedSparklineKt {
   /**
    * samples is compared by instance with changedInstance, so editing the same list in place is
    * not seen as a change, while passing a new list is.
    */
   public static final void SpeedSparkline(List<Float> samples, Modifier modifier, Composer $composer, int $changed, int $default) {
      ComposerImpl $composer$iv = (ComposerImpl)$composer;
      $composer$iv.startRestartGroup(911466755);
      int $dirty;
      if (($changed & 6) == 0) {
         $dirty = $changed | ($composer$iv.changedInstance(samples) ? 4 : 2);
      } else {
         $dirty = $changed;
      }

      int modifierDefault = $default & 2;
      Modifier currentModifier;
      if (modifierDefault != 0) {
         $dirty |= 48;
         currentModifier = modifier;
      } else if (($changed & 48) == 0) {
         currentModifier = modifier;
         $dirty |= $composer$iv.changed(modifier) ? 32 : 16;
      } else {
         currentModifier = modifier;
      }

      RecomposeScope scope;
      if ($composer$iv.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
         if (modifierDefault != 0) {
            currentModifier = EmptyModifier.INSTANCE;
         }

         // With fewer than two samples, nothing is drawn, but the restart group is still closed
         // and a restart block registered so a later recomposition can draw. The x step below also
         // divides by n - 1, which needs n ≥ 2.
         if (samples.size() < 2) {
            scope = $composer$iv.endRestartGroup();
            if (scope != null) {
               scope.block = new SparklineRestartBlock(samples, currentModifier, $changed, $default, 0);
            }

            return;
         }

         long accent = TokensKt.getAccent();
         long textMuted = TokensKt.getTextMuted($composer$iv, 0);
         // Both paths are allocated once per composition slot and reused, and the draw step resets
         // them before rebuilding.
         Object it$iv$iv$iv = $composer$iv.rememberedValue();
         ComposeInternals empty = ComposerCompanion.EMPTY;
         if (it$iv$iv$iv == empty) {
            it$iv$iv$iv = Paths.create();
            $composer$iv.updateRememberedValue(it$iv$iv$iv);
         }

         Path linePath = (Path)it$iv$iv$iv;
         it$iv$iv$iv = $composer$iv.rememberedValue();
         if (it$iv$iv$iv == empty) {
            it$iv$iv$iv = Paths.create();
            $composer$iv.updateRememberedValue(it$iv$iv$iv);
         }

         Path fillPath = (Path)it$iv$iv$iv;
         // The glow, fill-top and dot-halo colours are remembered without keys, so they are
         // computed from the accent only on the first composition.
         it$iv$iv$iv = $composer$iv.rememberedValue();
         if (it$iv$iv$iv == empty) {
            Color color = new Color(Color.withAlpha(0.25F, accent));
            $composer$iv.updateRememberedValue(color);
            it$iv$iv$iv = color;
         }

         long glowColor = ((Color)it$iv$iv$iv).value;
         it$iv$iv$iv = $composer$iv.rememberedValue();
         if (it$iv$iv$iv == empty) {
            it$iv$iv$iv = new Color(Color.withAlpha(0.3F, accent));
            $composer$iv.updateRememberedValue(it$iv$iv$iv);
         }

         long fillTop = ((Color)it$iv$iv$iv).value;
         it$iv$iv$iv = $composer$iv.rememberedValue();
         if (it$iv$iv$iv == empty) {
            Color color = new Color(Color.withAlpha(0.3F, accent));
            $composer$iv.updateRememberedValue(color);
            it$iv$iv$iv = color;
         }

         long dotHaloColor = ((Color)it$iv$iv$iv).value;
         // The grid colour is keyed on textMuted and is recomputed whenever the muted text colour
         // changes.
         boolean mutedChanged = $composer$iv.changed(textMuted);
         it$iv$iv$iv = $composer$iv.rememberedValue();
         if (mutedChanged || it$iv$iv$iv == empty) {
            Color color = new Color(Color.withAlpha(0.08F, textMuted));
            $composer$iv.updateRememberedValue(color);
            it$iv$iv$iv = color;
         }

         long gridColor = ((Color)it$iv$iv$iv).value;
         // The PointBuffer is remembered once, so its coordinate arrays carry over between frames.
         it$iv$iv$iv = $composer$iv.rememberedValue();
         if (it$iv$iv$iv == empty) {
            it$iv$iv$iv = new PointBuffer();
            $composer$iv.updateRememberedValue(it$iv$iv$iv);
         }

         PointBuffer pointBuffer = (PointBuffer)it$iv$iv$iv;
         // The callback is rebuilt when the list instance, the cached objects or the grid colour
         // change. The key-less colours are not checked here. The non-short-circuit | makes every
         // check run on each pass.
         boolean invalid = $composer$iv.changedInstance(samples) | $composer$iv.changedInstance(pointBuffer)
                 | $composer$iv.changedInstance(linePath) | $composer$iv.changedInstance(fillPath) | $composer$iv.changed(gridColor);
         it$iv$iv$iv = $composer$iv.rememberedValue();
         if (invalid || it$iv$iv$iv == empty) {
            it$iv$iv$iv = (Function1) given0 -> drawSparkline(samples, pointBuffer, linePath, fillPath, fillTop, glowColor, accent, dotHaloColor, gridColor, (DrawScope)given0);
            $composer$iv.updateRememberedValue(it$iv$iv$iv);
         }

         Canvases.canvas($dirty >> 3 & 14, $composer$iv, (Function1)it$iv$iv$iv, currentModifier);
      } else {
         $composer$iv.skipToGroupEnd();
      }

      scope = $composer$iv.endRestartGroup();
      if (scope == null) {
         return;
      }

      // On recomposition the scope's block re-runs SpeedSparkline with the same list, modifier and
      // flags.
      scope.block = new SparklineRestartBlock(samples, currentModifier, $changed, $default, 1);
   }

   /**
    * Restart re-entry; it ORs 1 into the stored $changed before updateChangedFlags.
    */
   private static final Unit SpeedSparkline$lambda$0(List samples, Modifier modifier, int $changed, int $default, Composer $composer, int $force) {
      SpeedSparkline(samples, modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
      return Unit.INSTANCE;
   }

   private static final Unit SpeedSparkline$lambda$4(List $samples, PointBuffer $this_with, Path $linePath, Path $fillPath, long $fillTop, long $glowColor, long $accent, long $dotHaloColor, long $gridColor, DrawScope $this$Canvas) {
      // Sizes and offsets are packed as two floats in a long: x in the high bits, y in the low bits.
      float w = Float.intBitsToFloat((int)($this$Canvas.getSize() >> 32));
      float h = Float.intBitsToFloat((int)($this$Canvas.getSize() & 0xffffffffL));
      // Skips drawing on a zero or negative size, which also avoids a negative chart area.
      if (w <= 0.0F || h <= 0.0F) {
         return Unit.INSTANCE;
      }

      // 4 px of padding on each side leaves a chart area of w - 8 by h - 8.
      float padY = 4.0F;
      float padX = 4.0F;
      float chartH = h - 8.0F;
      float chartW = w - 8.0F;
      int n = $samples.size();
      // resize(n) supplies the buffer whose arrays hold this frame's n x and y coordinates.
      PointBuffer points = $this_with.resize(n);
      // maxSpeed starts at 0, so a list of all-negative samples still scales against the 20 floor
      // below.
      float maxSpeed = 0.0F;

      for(int i = 0; i < n; ++i) {
         float sample = ((Number)$samples.get(i)).floatValue();
         if (sample > maxSpeed) {
            maxSpeed = sample;
         }
      }

      // The scale has a floor of 20 and 15% headroom. A maximum of 40 gives 46, and a maximum of
      // 10 gives 23, so low speeds do not fill the full height.
      float scaleMax = Math.max(maxSpeed, 20.0F) * 1.15F;
      int last = n - 1;
      // n is at least 2 here, so last is at least 1. For example, w = 108 and n = 5 give chartW
      // 100 and xStep 25.
      float xStep = chartW / last;
      // minY tracks the highest point on screen, where the fill gradient starts.
      float minY = Float.POSITIVE_INFINITY;

      for(int i = 0; i < n; ++i) {
         // Y is inverted so that 0 sits at the bottom edge and scaleMax at the top, and
         // out-of-range values are clamped. With h = 108 and scaleMax 46, a sample of 23 maps to 4
         // + 100 - 50 = 54.
         float y = padY + chartH - RangesKt.coerceIn(((Number)$samples.get(i)).floatValue() / scaleMax, 0.0F, 1.0F) * chartH;
         points.getXs()[i] = i * xStep + padX;
         points.getYs()[i] = y;
         if (y < minY) {
            minY = y;
         }
      }

      // The paths are cleared each frame because they are reused between frames.
      PlatformPath line = (PlatformPath)$linePath;
      line.reset();
      PlatformPath fill = (PlatformPath)$fillPath;
      fill.reset();
      line.moveTo(points.getXs()[0], points.getYs()[0]);
      // The fill outline starts on the canvas bottom below the first point and then rises to it.
      fill.moveTo(points.getXs()[0], h);
      fill.lineTo(points.getXs()[0], points.getYs()[0]);
      // Each control point is moved 35% of a step sideways but keeps its endpoint's y. Each
      // curve's y therefore stays between its two samples, and the line is flat at every sample.
      float ctrlOffset = xStep * 0.35F;

      for(int i = 1; i < n; ++i) {
         float prevX = points.getXs()[i - 1];
         float prevY = points.getYs()[i - 1];
         float curX = points.getXs()[i];
         float curY = points.getYs()[i];
         float ctrl1X = prevX + ctrlOffset;
         float ctrl2X = curX - ctrlOffset;
         line.cubicTo(ctrl1X, prevY, ctrl2X, curY, curX, curY);
         fill.cubicTo(ctrl1X, prevY, ctrl2X, curY, curX, curY);
      }

      float lastX = points.getXs()[last];
      float lastY = points.getYs()[last];
      // Drops to the bottom below the last point and closes, so the fill covers the area under the
      // curve.
      fill.lineTo(lastX, h);
      fill.close();
      Color[] gradientColors = new Color[2];
      gradientColors[0] = new Color($fillTop);
      gradientColors[1] = new Color(Color.TRANSPARENT);
      // The gradient runs from the fill colour at the highest point to transparent at the canvas
      // bottom.
      DrawScope.drawPathWithBrush($this$Canvas, fill, ComposeInternals.verticalGradient(CollectionsKt.listOf(gradientColors), minY, h), 0.0F, null, 60);
      // The wide glow stroke is drawn first so the thin accent line lands on top of it.
      DrawScope.drawPath($this$Canvas, line, $glowColor, new Stroke(7.0F, 0.0F, 1, 1, null, 18), 52);
      DrawScope.drawPath($this$Canvas, line, $accent, new Stroke(2.5F, 0.0F, 1, 1, null, 18), 52);
      // The newest sample gets a halo circle, with a smaller accent dot drawn over it.
      long lastPoint = (long)Float.floatToRawIntBits(lastX) << 32 | Float.floatToRawIntBits(lastY) & 0xffffffffL;
      DrawScope.drawCircle($this$Canvas, $dotHaloColor, 6.0F, lastPoint, null, 120);
      DrawScope.drawCircle($this$Canvas, $accent, 3.5F, lastPoint, null, 120);

      // Grid lines sit at 25%, 50% and 75% of the chart height and are drawn last, over the chart.
      // With chartH 100 they fall at y 79, 54 and 29.
      for(int gridLine = 1; gridLine < 4; ++gridLine) {
         float gridY = (1.0F - gridLine / 4.0F) * chartH + 4.0F;
         DrawScope.drawLine($this$Canvas, $gridColor, (long)Float.floatToRawIntBits(4.0F) << 32 | Float.floatToRawIntBits(gridY) & 0xffffffffL,
                 (long)Float.floatToRawIntBits(4.0F + chartW) << 32 | Float.floatToRawIntBits(gridY) & 0xffffffffL,
                 0.8F, 0, null, 496);
      }

      return Unit.INSTANCE;
   }

   /**
    * A second re-entry that behaves the same as SpeedSparkline$lambda$0.
    */
   private static final Unit SpeedSparkline$lambda$9(List samples, Modifier modifier, int $changed, int $default, Composer $composer, int $force) {
      SpeedSparkline(samples, modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
      return Unit.INSTANCE;
   }

   /**
    * Public bridge to the first restart re-entry.
    */
   public static Unit renderSparkline(List samples, Modifier modifier, int $changed, int $default, Composer $composer, int $force) {
      return SpeedSparkline$lambda$0(samples, modifier, $changed, $default, $composer, $force);
   }

   /**
    * Public bridge to the second restart re-entry.
    */
   public static Unit renderSparklineUpdate(List samples, Modifier modifier, int $changed, int $default, Composer $composer, int $force) {
      return SpeedSparkline$lambda$9(samples, modifier, $changed, $default, $composer, $force);
   }

   /**
    * Public bridge that the remembered draw callback calls.
    */
   public static Unit drawSparkline(List samples, PointBuffer pointBuffer, Path linePath, Path fillPath, long fillTop, long glowColor, long accent, long dotHaloColor, long gridColor, DrawScope drawScope) {
      return SpeedSparkline$lambda$4(samples, pointBuffer, linePath, fillPath, fillTop, glowColor, accent, dotHaloColor, gridColor, drawScope);
   }
}
