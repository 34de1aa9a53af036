/*
 * Every member hands its arguments unchanged to a single platform constructor or property read and
 * returns that result, so callers reach those platform types only through one static call on this
 * object; nothing is stored between calls and no call order is required.
 */
package androidx.activity

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.Person
import android.app.job.JobWorkItem
import android.content.Intent
import android.window.OnBackInvokedDispatcher

/**
 * Static wrappers around platform constructors and calls that only exist on newer API levels.
 */
public object ComponentDialogApiModelOutline0 {
  @JvmStatic
  public fun newDecoratedCustomViewStyle(): Notification.DecoratedCustomViewStyle =
      Notification.DecoratedCustomViewStyle()

  /**
   * This overload and the next differ only in the sender's type, so a bare null sender matches
   * both and must be given a type, for example null as Person?.
   */
  @JvmStatic
  public fun newMessage(text: CharSequence, timestamp: Long, sender: Person?):
      Notification.MessagingStyle.Message = Notification.MessagingStyle.Message(text, timestamp,
      sender)

  @JvmStatic
  public fun newMessage(
    text: CharSequence,
    timestamp: Long,
    sender: CharSequence?,
  ): Notification.MessagingStyle.Message = Notification.MessagingStyle.Message(text, timestamp,
      sender)

  @JvmStatic
  public fun newMessagingStyle(person: Person): Notification.MessagingStyle =
      Notification.MessagingStyle(person)

  @JvmStatic
  public fun newMessagingStyle(userDisplayName: CharSequence): Notification.MessagingStyle =
      Notification.MessagingStyle(userDisplayName)

  /**
   * The importance value reaches the platform constructor unchecked, so any range rules are the
   * platform's.
   */
  @JvmStatic
  public fun newNotificationChannel(
    id: String,
    name: CharSequence,
    importance: Int,
  ): NotificationChannel = NotificationChannel(id, name, importance)

  @JvmStatic
  public fun newNotificationChannelGroup(id: String, name: CharSequence):
      NotificationChannelGroup = NotificationChannelGroup(id, name)

  @JvmStatic
  public fun newJobWorkItem(intent: Intent): JobWorkItem = JobWorkItem(intent)

  /**
   * Reads the dialog's dispatcher afresh on each call instead of keeping it here.
   */
  @JvmStatic
  public fun getOnBackInvokedDispatcher(componentDialog: ComponentDialog):
      OnBackInvokedDispatcher = componentDialog.onBackInvokedDispatcher

  @JvmStatic
  public fun noOp() {
  }

  @JvmStatic
  public fun noOp2() {
  }

  @JvmStatic
  public fun noOp3() {
  }

  @JvmStatic
  public fun noOp4() {
  }
}
