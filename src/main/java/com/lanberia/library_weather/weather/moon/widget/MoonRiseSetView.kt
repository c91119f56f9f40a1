/*
 * Draws a dashed circular arc for the moon's path across the sky and places a moon bitmap on it at
 * the current time's share of the way from moonrise to moonset. setCurrentDate finds the rise and
 * set times from three RiseSetCalculator runs (yesterday, today and tomorrow at midnight). It then
 * starts an animation and tells the listener which day each time belongs to. onMeasure sets
 * arcRadius from the width, and onSizeChanged builds the arc path that PathMeasure uses. Each
 * animation frame moves `position` along that path, and onDraw shades the arc region left of the
 * moon and draws the bitmap at `position`.
 */
package com.lanberia.library_weather.weather.moon.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.lanberia.library_weather.R
import com.lanberia.library_weather.weather.moon.util.astro.Body
import com.lanberia.library_weather.weather.moon.util.astro.LatitudeLongitude
import com.lanberia.library_weather.weather.moon.util.astro.calculator.RiseSetCalculator
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.sin

/**
 * 月升月落摩天轮View
 */
class MoonRiseSetView : FrameLayout {

  /**
   * Only one animation runs at a time; startMoonAnimation cancels this one before replacing it.
   */
  private var animator: ValueAnimator? = null

  // 弧所对应的半径
  private var arcRadius: Float = 0f

  // dash渐变
  private var dashGradient: LinearGradient? = null

  // 弧画笔
  var mArcPaint: Paint = Paint()

  // dash虚线画笔
  var mDashPaint: Paint = Paint()

  // bitmap画笔
  var mBitmapPaint: Paint = Paint()

  // 普通的弧path
  var mArcPath: Path = Path()

  // 动画用的弧path
  var mAnimatePath: Path = Path()
  /**
   * Bounds of the full circle whose top part is the visible arc; onSizeChanged sets them, and
   * onDraw uses them for the shaded area.
   */
  var mArcRectF: RectF = RectF()
  /**
   * Current moon centre (x, y) on the arc, written by PathMeasure.getPosTan and read in onDraw.
   */
  private val position = FloatArray(2)
  /**
   * Holds the arc path after onSizeChanged; until then its length is zero, so an animation started
   * earlier only runs from 0 to 0.
   */
  private val pathMeasure: PathMeasure = PathMeasure()

  // 今天开始时间 0:00:00
  private val todayBeginCalendar: Calendar = Calendar.getInstance()

  // 第二天开始时间 0:00:00
  private val nextDayBeginCalendar: Calendar = Calendar.getInstance()

  // 前一天的时间 0:00:00
  private val preDayBeginCalendar: Calendar = Calendar.getInstance()

  // 当前时间
  private var currentCalendar: Calendar = Calendar.getInstance()

  // 弧的角度
  private var arcAngle = 120f

  // 弧的颜色
  private var arcColor: Int = 0

  // 弧内文本颜色
  private var textColor: Int = 0

  // 虚线开始颜色渐变颜色
  private var dashStartColor: Int = 0

  // 虚线结束颜色渐变颜色
  private var dashEndColor: Int = 0

  // Bitmap 宽高
  var mBitmapHeight: Float = 0f

  // Bitmap 宽高度相同的情况，取的是: bitmapWidth = bitmapHeight = bitmapRadius * 2
  private var bitmapRadius: Float = 0f

  // 月升时间
  private var riseCalendar: Calendar? = null

  // 月落时间
  private var setCalendar: Calendar? = null

  // 月亮图
  private var moonBitmap: Bitmap? = null


  /**
   * Both shorter constructors chain down to the three-argument one, so all setup happens there.
   */
  constructor(context: Context) : this(context, null)

  constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

  /**
   * The hard-coded colours are defaults, and XML attributes, when present, replace them.
   */
  constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
    // 定义属性
    arcAngle = 120f
    arcColor = Color.parseColor("#D9FFFFFF")
    textColor = Color.parseColor("#CCFFFFFF")
    dashStartColor = Color.parseColor("#5CFFFFFF")
    dashEndColor = Color.parseColor("#00FFFFFF")

    // 取得自定义属性
    attributeSet?.let {
      // Each getColor falls back to the same default colour when the attribute is not set.
      val typedArray = context.obtainStyledAttributes(it, R.styleable.MoonRiseSetView, 0, 0)
      arcColor = typedArray.getColor(R.styleable.MoonRiseSetView_arcColor, Color.parseColor("#D9FFFFFF"))
      textColor = typedArray.getColor(R.styleable.MoonRiseSetView_textColor, Color.parseColor("#CCFFFFFF"))
      dashStartColor = typedArray.getColor(R.styleable.MoonRiseSetView_dashStartColor, Color.parseColor("#5CFFFFFF"))
      dashEndColor = typedArray.getColor(R.styleable.MoonRiseSetView_dashEndColor, Color.parseColor("#00FFFFFF"))
      typedArray.recycle()
    }

    with(mArcPaint) {
      isAntiAlias = true
      color = arcColor
      style = Paint.Style.STROKE
      // The arc stroke is drawn as 3dp dashes separated by 3dp gaps.
      strokeWidth = dpToPx(1F)
      // 虚线长度
      val length = dpToPx(3F)
      // 每两个虚线之间的空白
      val interval = dpToPx(3F)
      // 设置虚线,后一个参数是phase
      pathEffect = DashPathEffect(floatArrayOf(length, interval), 1f)
    }

    with(mDashPaint) {
      isAntiAlias = true
      style = Paint.Style.FILL
    }

    with(mBitmapPaint) {
      isAntiAlias = true
    }

    // The moon bitmap is square and 20dp on a side; bitmapRadius is used to inset the arc ends
    // from the view's edges.
    mBitmapHeight = dpToPx(20F)
    bitmapRadius = mBitmapHeight / 2F

    // 设置背景色透明
    setBackgroundColor(Color.TRANSPARENT)
    // 拿到月亮图
    val bytes = BitmapFactory.decodeResource(this.resources, R.mipmap.moon_w_n_clear, null)
    // The decoded resource is scaled to a square of mBitmapHeight pixels so onDraw can centre it
    // with half that size.
    moonBitmap =
      Bitmap.createScaledBitmap(bytes, mBitmapHeight.toInt(), mBitmapHeight.toInt(), true)
  }

  /**
   * View通过dp转px
   *
   * @param dpValue dp值
   * @return px值
   */
  private fun dpToPx(dpValue: Float): Float {
    // Non-zero values are multiplied by density and have 0.5 added; at density 2, 20dp gives
    // 40.5px.
    if (dpValue == 0F) {
      return 0F
    }
    return dpValue * context.resources.displayMetrics.density + 0.5f
  }

  /**
   * 设置当前时间并计算月亮升落时间
   */
  fun setCurrentDate(currentCalendar: Calendar, latitudeLongitude: LatitudeLongitude) {
    this.currentCalendar = currentCalendar

    // 获取今天0点
    todayBeginCalendar.timeInMillis = currentCalendar.timeInMillis
    // Copies the current time and clears hour, minute and second, giving the start of the current
    // day.
    todayBeginCalendar[Calendar.HOUR_OF_DAY] = 0
    todayBeginCalendar[Calendar.MINUTE] = 0
    todayBeginCalendar[Calendar.SECOND] = 0

    // 获取前一天0点
    preDayBeginCalendar.timeInMillis = currentCalendar.timeInMillis
    // Calendar.add moves across month and year boundaries before the time of day is cleared.
    preDayBeginCalendar.add(Calendar.DAY_OF_MONTH, -1)
    preDayBeginCalendar[Calendar.HOUR_OF_DAY] = 0
    preDayBeginCalendar[Calendar.MINUTE] = 0
    preDayBeginCalendar[Calendar.SECOND] = 0

    // 获取明天0点
    nextDayBeginCalendar.timeInMillis = currentCalendar.timeInMillis
    nextDayBeginCalendar.add(Calendar.DAY_OF_MONTH, 1)
    nextDayBeginCalendar[Calendar.HOUR_OF_DAY] = 0
    nextDayBeginCalendar[Calendar.MINUTE] = 0
    nextDayBeginCalendar[Calendar.SECOND] = 0

    // 定义获取的月升月落时间是前一天,今天还是明天
    var riseMoonDayEnum = MoonDayEnum.TODAY
    val setMoonDayEnum: MoonDayEnum

    // 获取时间
    val todayResult = RiseSetCalculator.calculate(Body.MOON, latitudeLongitude, todayBeginCalendar, false)
    val preDayResult = RiseSetCalculator.calculate(Body.MOON, latitudeLongitude, preDayBeginCalendar, false)
    // Each result may have a null rise or set when the moon does not rise or set on that day.
    val nextDayResult = RiseSetCalculator.calculate(Body.MOON, latitudeLongitude, nextDayBeginCalendar, false)

    val todayRise = todayResult.rise
    val todaySet = todayResult.set

    // The cases choose one rise followed by one set around the current time, and mark each as
    // yesterday, today or tomorrow.
    if (todayRise != null && todaySet != null) {
      // 当日有升有落
      if (todayRise.timeInMillis < todaySet.timeInMillis) {
        // 月升早于月降
        if (currentCalendar.timeInMillis > todaySet.timeInMillis) {
          // 当前时间晚于月降时间，取明日月升月降时间
          riseMoonDayEnum = MoonDayEnum.TOMORROW
          // Today's moonset has already passed, so tomorrow's pair is used; either value may be
          // null.
          riseCalendar = nextDayResult.rise
          setCalendar = nextDayResult.set
        } else {
          // 取今日月升月降时间
          riseMoonDayEnum = MoonDayEnum.TODAY
          riseCalendar = todayRise
          setCalendar = todaySet
        }
        setMoonDayEnum = riseMoonDayEnum
      } else if (currentCalendar.timeInMillis < todaySet.timeInMillis) {
        // 月升晚于月降，当前时间早于月降时间：取前一天月升时间、今日月降时间
        riseCalendar = preDayResult.rise
        setCalendar = todaySet
        riseMoonDayEnum = MoonDayEnum.YESTERDAY
        setMoonDayEnum = MoonDayEnum.TODAY
      } else {
        // 月升晚于月降，当前时间不早于月降时间：取今日月升时间、明日月降时间
        riseCalendar = todayRise
        setCalendar = nextDayResult.set
        riseMoonDayEnum = MoonDayEnum.TODAY
        setMoonDayEnum = MoonDayEnum.TOMORROW
      }
    } else if (todayRise != null) {
      // 仅有月升，取明日月降时间
      riseCalendar = todayRise
      setCalendar = nextDayResult.set
      setMoonDayEnum = MoonDayEnum.TOMORROW
    } else if (todaySet != null) {
      // 仅有月降
      if (currentCalendar.timeInMillis < todaySet.timeInMillis) {
        // 当前时间早于月降时间：取前一天月升时间、今日月降时间
        riseMoonDayEnum = MoonDayEnum.YESTERDAY
        setMoonDayEnum = MoonDayEnum.TODAY
        riseCalendar = preDayResult.rise
        setCalendar = todaySet
      } else {
        // 当前时间不早于月降时间：取明日月升月降时间
        riseMoonDayEnum = MoonDayEnum.TOMORROW
        riseCalendar = nextDayResult.rise
        setCalendar = nextDayResult.set
        setMoonDayEnum = riseMoonDayEnum
      }
    } else {
      // 当日无月升、无月降：取明日月升月降时间
      riseMoonDayEnum = MoonDayEnum.TOMORROW
      riseCalendar = nextDayResult.rise
      setCalendar = nextDayResult.set
      setMoonDayEnum = riseMoonDayEnum
    }

    // 开始动画
    startMoonAnimation()
    // Redraws at once; the listener below receives the chosen times, which may be null.
    postInvalidate()
    // 数据变化回调
    onRiseSetChangedListener?.onRiseChanged(riseCalendar, riseMoonDayEnum)
    onRiseSetChangedListener?.onSetChanged(setCalendar, setMoonDayEnum)
  }

  /**
   * 开始月亮动画
   */
  fun startMoonAnimation() {
    // 取消上一次的动画
    animator?.cancel()

    // 当前时间
    val currentTimeMillis = currentCalendar.timeInMillis

    // 月升时间
    val todayRiseTimeMillis = riseCalendar?.timeInMillis ?: 0L
    // 月降时间
    val todaySetTimeMillis = setCalendar?.timeInMillis ?: 0L

    // 月升早于月降时才执行动画
    if (todayRiseTimeMillis < todaySetTimeMillis) {
      // Example: rise 18:00, set 06:00 next day, now 21:00 gives 3h/12h = 0.25 of the path length.
      val relativeCurrentMillis = currentTimeMillis - todayRiseTimeMillis
      // Before rise or after set the ratio falls outside 0..1; getPosTan pins the distance to the
      // ends of the path.
      val relativeValue = relativeCurrentMillis.toFloat() / (todaySetTimeMillis - todayRiseTimeMillis)

      // Animates a distance along the path from the rise end to the current position.
      animator = ValueAnimator.ofFloat(0f, pathMeasure.length * relativeValue)
      animator?.run {
        addUpdateListener {
          updateAnimatePath(this@MoonRiseSetView, it)
        }
        interpolator = DecelerateInterpolator()
        // The sweep takes 2000 ms and slows as it ends.
        duration = 2000
        start()
      }
    }
  }

  /**
   * Draws in this order: dashed arc, shaded region, then the moon on top.
   */
  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)

    canvas?.drawPath(mArcPath, mArcPaint)

    // 画虚线部分
    canvas?.save()
    // Filling the clip closes the open arc, so the shading stays between the arc and its chord.
    canvas?.clipPath(mArcPath)
    if (dashGradient != null) {
      mDashPaint.shader = dashGradient
      // 绘制从arcRectF的左侧到position[0]的渐变区域
      canvas?.drawRect(
        mArcRectF.left, mArcRectF.top,
        position[0], height.toFloat(), mDashPaint
      )
    }
    canvas?.restore()

    // 以position为中心画月亮图
    moonBitmap?.let {
      // Centres the square bitmap on `position`.
      canvas?.drawBitmap(
        it,
        position[0] - mBitmapHeight / 2F,
        position[1] - mBitmapHeight / 2F,
        mBitmapPaint
      )
    }
  }

  /**
   * 测量控件尺寸
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The measured width is kept, and the height is replaced below when the arc angle allows it.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

    // 弧两端点间距离的一半
    val radius = widthSize / 2F - bitmapRadius

    // With arcAngle 120 these are sin 60° ≈ 0.866 and cos 60° = 0.5.
    val sinValue = sin(Math.toRadians(arcAngle / 2.0)).toFloat()
    val cosValue = cos(Math.toRadians(arcAngle / 2.0)).toFloat()

    // At angles of 0 or 360 the sine is zero, and the size from super.onMeasure stays.
    if (sinValue != 0F) {
      // 按宽度算出弧的半径
      arcRadius = radius / sinValue

      // 高度为弧的拱高加上Bitmap高度
      setMeasuredDimension(widthSize, (arcRadius - cosValue * arcRadius + mBitmapHeight).toInt())
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    if (sin(Math.toRadians(arcAngle / 2.0)).toFloat() != 0F) {
      // Example: width 400, density 2 gives radius 179.75, arcRadius ≈ 207.6, and a height of
      // 207.6 − 103.8 + 40.5 ≈ 144.
      val leftX = this@MoonRiseSetView.width / 2F - arcRadius

      mArcPath.reset()
      mArcRectF.left = leftX
      mArcRectF.right = this@MoonRiseSetView.width - leftX
      // 顶部留出Bitmap半高的距离
      mArcRectF.top = mBitmapHeight / 2F
      mArcRectF.bottom = mArcRectF.top + arcRadius * 2F

      // 画Arc
      mArcPath.addArc(mArcRectF,
        (180F + (180F - arcAngle) / 2F),
        arcAngle
      )

      // 动画用的path
      mAnimatePath.reset()
      // With a 120° arc the start angle is 210°, and the sweep runs clockwise over the top to
      // 330°; the chord ends lie bitmapRadius in from each side.
      mAnimatePath.set(mArcPath)

      // forceClosed is false, so the length is only the arc itself.
      pathMeasure.setPath(mAnimatePath, false)

      // 计算起点position
      pathMeasure.getPosTan(0F, position, null)
      mAnimatePath.moveTo(position[0], position[1])

      // 虚线区域的竖直渐变
      dashGradient = LinearGradient(
        mArcRectF.left,
        mArcRectF.top,
        mArcRectF.left,
        this@MoonRiseSetView.height.toFloat(),
        dashStartColor,
        dashEndColor,
        Shader.TileMode.CLAMP
      )
    }

    // 控件大小变换以后重启一次动画
    startMoonAnimation()
  }

  /**
   * 更新动画路径
   */
  private fun updateAnimatePath(view: MoonRiseSetView, animator: ValueAnimator) {
    // The animated value is a distance along the arc path, not a time.
    val value = animator.animatedValue as Float

    view.pathMeasure.getPosTan(value, view.position, null)

    view.mAnimatePath.moveTo(view.position[0], view.position[1])
    // onDraw reads the updated `position` on the next frame.
    view.postInvalidate()
  }


  /**
   * 描述：月升月落时间枚举
   */
  enum class MoonDayEnum {
    /**
     * Tells which day, relative to the date passed to setCurrentDate, a rise or set time falls on.
     */
    YESTERDAY,
    TODAY,
    TOMORROW,
  }

  /**
   * Called once for rise and once for set at the end of each setCurrentDate.
   */
  var onRiseSetChangedListener: OnRiseSetChangedListener? = null

  /**
   * 描述: Rise、Set 时刻变化监听
   */
  interface OnRiseSetChangedListener {

    /**
     * riseCalendar is null when the chosen day's calculation found no moonrise.
     */
    fun onRiseChanged(riseCalendar: Calendar?, riseMoonDayEnum: MoonDayEnum)

    fun onSetChanged(setCalendar: Calendar?, setMoonDayEnum: MoonDayEnum)
  }
}
