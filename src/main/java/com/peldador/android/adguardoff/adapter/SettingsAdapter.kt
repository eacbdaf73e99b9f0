/*
 * Fills a settings list from a mixed list of model objects. It picks one of four row layouts by
 * the runtime class of each item and binds text, images, click handlers and switch handlers. Text
 * rows branch on the item's hint string, which is compared with string resources, to open dialogs,
 * external screens, the subscription dialog or a rewarded video ad. The adapter is also the ad
 * listener. The free-ticket row shows a loading dialog, registers this adapter and loads the ad;
 * the listener callbacks later dismiss that dialog and, once the ad closes, record the free ticket
 * in App.preferences and refresh the first row. The fields myDialog, loadingDialog and
 * rewardedVideoAd are shared between the bind-time handlers and these callbacks.
 */
package com.peldador.android.adguardoff.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.peldador.android.adguardoff.App
import com.peldador.android.adguardoff.R
import com.peldador.android.adguardoff.SubscriptionPurchaser
import com.peldador.android.adguardoff.ViewIds.BasicViewIds
import com.peldador.android.adguardoff.dialog.SkuDialog
import com.peldador.android.adguardoff.model.CodedItem
import com.peldador.android.adguardoff.model.DescribedItem
import com.peldador.android.adguardoff.model.FlaggedItem
import com.peldador.android.adguardoff.model.PeriodItem

/**
 * itemList may hold PeriodItem, DescribedItem, FlaggedItem and CodedItem objects in any order. The
 * same ArrayList passed in is written to when a free ticket is granted, so any other holder of
 * that reference sees the change.
 */
class SettingsAdapter(val context: Activity, val itemList: ArrayList<Any>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RewardedVideoAdListener{

    /**
     * Holds the most recently shown dialog. The free-ticket confirm handler dismisses the dialog
     * through this field, so the field must still point at that dialog when its button is pressed.
     */
    lateinit var myDialog : AlertDialog
    /**
     * Assigned only in the free-ticket handler, just before the ad load starts. Both load
     * callbacks dismiss it, so they rely on that handler having run first.
     */
    lateinit var loadingDialog : AlertDialog
    /**
     * Set in onCreateViewHolder, which runs before any row exists to be clicked, so the
     * free-ticket handler and the load callbacks find it initialized.
     */
    lateinit var rewardedVideoAd: RewardedVideoAd

    /**
     * Checks the item's class in a fixed order and returns the matching id parsed from a string
     * resource; the first matching check wins. Each of these resources must hold an integer
     * string, or toInt throws. Items of no listed class get the base implementation's value of 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]

        if (item is PeriodItem)
            return context.getString(R.string.HEADER_RECYCLER_ITEM_TYPE).toInt()

        if (item is DescribedItem)
            return context.getString(R.string.TEXT_RECYCLER_ITEM_TYPE).toInt()

        if (item is FlaggedItem)
            return context.getString(R.string.SWITCH_RECYCLER_ITEM_TYPE).toInt()

        if (item is CodedItem)
            return context.getString(R.string.HEADER_TWO_IMG_RECYCLER_ITEM_TYPE).toInt()

        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Each call fetches the rewarded video ad instance again and stores it in the shared
        // field.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)

        lateinit var view : View

        // The same four resource ids used by getItemViewType are compared here, so each type id
        // maps to one layout and one holder class. If two resources held the same number, the
        // earlier branch would take both.
        if (viewType == context.getString(R.string.HEADER_RECYCLER_ITEM_TYPE).toInt()){
            view = LayoutInflater.from(context).inflate(R.layout.item_header_layout_recyclerview, parent, false)
            return HeaderHolder(view)}

        if (viewType == context.getString(R.string.TEXT_RECYCLER_ITEM_TYPE).toInt()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_text_recyclerview, parent, false)
            return TextHolder(view) }

        if (viewType == context.getString(R.string.SWITCH_RECYCLER_ITEM_TYPE).toInt()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_switch_recyclerview, parent, false)
            return SwitchHolder(view) }

        if (viewType == context.getString(R.string.HEADER_TWO_IMG_RECYCLER_ITEM_TYPE).toInt()){
            view = LayoutInflater.from(context).inflate(R.layout.item_two_img_header_layout_recyclerview,parent,false)
            return TwoImgHolder(view)}

        // An unknown view type leaves view unassigned, so reading it throws here
        return HeaderHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Picks the branch by holder class and casts the item at the same position to the model class
     * that getItemViewType paired with that holder. If the two ever disagreed, the cast would
     * throw ClassCastException.
     */
    override fun onBindViewHolder(myHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = myHolder

        if (holder is HeaderHolder) {
            // The imageRes field is given to Glide as the image source, so it has to be something
            // Glide can load, such as a drawable resource id.
            Glide.with(context).load((itemList[position] as PeriodItem).imageRes).into(holder.headerImage)
            holder.headerText.text = (itemList[position] as PeriodItem).description
        }

        if(holder is TextHolder) {
            holder.descriptionText.text = (itemList[position] as DescribedItem).description

            // The listener captures position at bind time and re-reads the item on click. The hint
            // is compared with each string resource in turn, the first match runs, and a hint
            // matching none does nothing.
            holder.descriptionText.setOnClickListener {
                when {
                    (itemList[position] as DescribedItem).hint == context.getString(R.string.get_developer_page) -> {
                        // startActivity throws when no app can handle the view intent, and the
                        // catch turns that into a toast.
                        myDialog = AlertDialog.Builder(context)
                            .setMessage("개발자의 다른 앱들도 보시겠습니까?")
                            .setPositiveButton("확인"){ _, _ ->
                                try { context.startActivity(Intent(Intent.ACTION_VIEW)
                                            .setData(Uri.parse("https://apps.example/developer"))
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                                catch (e: Exception) {
                                    Toast.makeText(context, "스토어 연결 실패", Toast.LENGTH_SHORT).show()
                                } }
                            .setNegativeButton("취소", null)
                            .show()
                    }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.get_thanks_to_list) -> {
                        // Shown with a title and message only, so the dialog closes through the
                        // usual cancel behaviour.
                        val thanks = "Icons made by Freepik from www.flaticon.com is licensed by CC 3.0 BY. (www.freepik.com)\n\n" +
                                "Icons made by Smashicons from www.flaticon.com is licensed by CC 3.0 BY. (www.flaticon.com/authors/smashicons)\n\n" +
                                "Icons made by roundicons from www.flaticon.com is licensed by CC 3.0 BY. (www.flaticon.com/authors/roundicons)"

                        myDialog = AlertDialog.Builder(context)
                            .setTitle("Thank You ♥")
                            .setMessage(thanks)
                            .show() }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.get_working_video) -> {
                        // Opened straight away, with no confirmation dialog.
                        context.startActivity(Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://video.example/working-demo")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.set_adguard_new) -> {

                        // The message walks the user through settings in another app, and the
                        // button then launches that app by package name.
                        val message = "현재 애드가드 2.12 이상의 버전을 사용하고 계십니다." +
                                " 앱의 정상작동을 위해 아래 설명대로 애드가드의 설정을 변경해주세요\n\n" +
                                "1. 애드가드의 설정에서 '고급설정' 클릭\n2. 'Automation' 클릭 후 '활성화'\n" +
                                "3. '활성화' 버튼 아래에 있는 'PIN code' 설정 클릭\n4. PIN code를 숫자 '0000' 으로 변경"

                        // getLaunchIntentForPackage returns null when the package is not
                        // installed, so calling addFlags on it throws, and the catch shows the
                        // not-installed toast.
                        myDialog = AlertDialog.Builder(context)
                            .setTitle("설정 변경이 필요합니다")
                            .setMessage(message)
                            .setPositiveButton("설정하러 가기") { _, _ ->
                                try { context.startActivity(context.packageManager.getLaunchIntentForPackage("com.adguard.android").addFlags(0)) }
                                catch (e: Exception) {
                                    Toast.makeText(context,"애드가드가 설치돼있지 않습니다", Toast.LENGTH_SHORT).show()
                                }
                            }
                            .setNegativeButton("취소", null)
                            .show()
                    }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.set_adguard_old) -> {
                        // Uses the same launch and null handling as the previous row, without the
                        // instructions.
                        myDialog = AlertDialog.Builder(context)
                            .setMessage("애드가드 설정으로 이동하시겠습니까?")
                            .setPositiveButton("확인") { _, _ ->
                                try { context.startActivity(context.packageManager.getLaunchIntentForPackage("com.adguard.android").addFlags(0)) }
                                catch (e: Exception) {
                                    Toast.makeText(context,"애드가드가 설치돼있지 않습니다", Toast.LENGTH_SHORT).show()
                                }
                            }
                            .setNegativeButton("취소", null)
                            .show()
                    }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.set_accessibility) -> {
                        // Opens the system accessibility settings screen directly; addFlags(0)
                        // adds no flags.
                        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(0), null) }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.check_update) -> {
                        // The market: scheme targets the store app's detail page; if no app
                        // handles it, the catch shows the store-failure toast.
                        myDialog = AlertDialog.Builder(context)
                            .setTitle("업데이트 확인 및 리뷰")
                            .setMessage("플레이 스토어로 이동하시겠습니까?")
                            .setPositiveButton("확인") { _, _ ->
                                try { context.startActivity(Intent(Intent.ACTION_VIEW)
                                            .setData(Uri.parse("market://details?id=com.example.android.adguardoff"))
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                } catch (e: Exception) {
                                    Toast.makeText(context, "스토어 연결 실패", Toast.LENGTH_SHORT).show()
                                }
                            }
                            .setNegativeButton("취소", null)
                            .show() }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.get_free_ticket) -> {
                        // On confirm, the order matters: the confirm dialog is dismissed, the
                        // loading dialog is shown, this adapter is registered as listener, and
                        // only then does the ad load start. This way the callbacks that dismiss
                        // loadingDialog cannot run before it exists.
                        myDialog = AlertDialog.Builder(context)
                            .setTitle("무료 이용권 받기")
                            .setMessage("광고가 끝난 후 무료 이용권이 지급됩니다 : )")
                            .setPositiveButton("확인") { _, _ ->

                                myDialog.dismiss()
                                val builder = AlertDialog.Builder(context)
                                // setCancelable(false) keeps the user from closing the loading
                                // dialog, so only onRewardedVideoAdLoaded or
                                // onRewardedVideoAdFailedToLoad dismisses it.
                                loadingDialog = builder
                                    .setMessage("로딩중")
                                    .setCancelable(false)
                                    .show()

                                // Registered before loadAd so the load result is delivered to this
                                // adapter.
                                rewardedVideoAd.rewardedVideoAdListener = this

                                // The ad unit id is read from a string resource.
                                rewardedVideoAd.loadAd(
                                    context.resources.getString(R.string.ADMOB_REWARD_AD_ID), AdRequest.Builder().build())
                            }
                            .setNegativeButton(
                                "취소", null)
                            .show()
                            }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.get_vip_ticket) -> {
                        // Built with the activity as its context. Its window can be null, hence
                        // the check before resizing.
                        val skuListDialog = SkuDialog(context)
                        skuListDialog.show()
                        // The window is resized after show(). Both dimensions are MATCH_PARENT,
                        // so the dialog fills the screen.
                        val window = skuListDialog.window
                        if(window != null){
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        }
                        Toast.makeText(context, "첫 구매자는 3일동안 결제없이 무료로 사용하실 수 있습니다", Toast.LENGTH_LONG).show()

                    }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.verify_ticket) -> {
                        // Delegates to showReverifyDialog, which is public and so can also be
                        // called from outside the adapter.
                        showReverifyDialog()
                    }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.get_my_ticket_info) -> {
                        // Built up front and started only if the user confirms.
                        val intent = Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/account/subscriptions"))
                            .addFlags(0)
                        myDialog = AlertDialog.Builder(context)
                            .setTitle("내 이용권 관리")
                            .setMessage("플레이 스토어에서 이용권 관리가 가능합니다. 이동하시겠습니까?")
                            .setPositiveButton("확인") { _, _ -> context.startActivity(intent, null) }
                            .setNegativeButton("취소", null)
                            .show()
                    }

                    (itemList[position] as DescribedItem).hint == context.getString(R.string.inquire) -> {
                        // The target URI comes from a string resource. If starting the activity
                        // fails, for example because no app handles the URI, the install toast is
                        // shown.
                        val intent = Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(context.getString(R.string.inquireUri))).addFlags(0)

                        myDialog = AlertDialog.Builder(context)
                            .setTitle("문의하기")
                            .setMessage("오픈 카카오톡으로 문의하시겠습니까?")
                            .setPositiveButton("확인") { _, _ ->
                                try {context.startActivity(intent)
                                } catch (e: Exception) {
                                    Toast.makeText(context, "카카오톡을 설치해주세요 : )", Toast.LENGTH_SHORT).show()
                                }
                            }
                            .setNegativeButton("취소", null)
                            .show()
                    }
                }
            }
        }

        // The checked state comes from the item's isHighlighted flag at bind time, not from the
        // stored preference.
        if(holder is SwitchHolder){
            holder.mySwitch.text = (itemList[position] as FlaggedItem).description

            holder.mySwitch.isChecked = (itemList[position] as FlaggedItem).isHighlighted

            // When this listener runs the switch has already toggled, so isChecked is the new
            // state. Only the row whose hint matches the lock-screen option reacts: with a VIP
            // ticket the new state is saved, otherwise the switch is forced back off. Example: a
            // non-VIP user turns it on, isChecked becomes true, it is reset to false and a toast
            // says the option is paid-only.
            holder.mySwitch.setOnClickListener{
                if ((itemList[position] as FlaggedItem).hint == context.getString(R.string.off_adguard_in_lockscreen))
                {
                    if(App.preferences.isVipTicket)
                        App.preferences.isAdguardOffInLockScreen = holder.mySwitch.isChecked

                    else{
                        holder.mySwitch.isChecked = false
                        Toast.makeText(context, "유료 이용권으로 설정 할 수 있는 옵션입니다", Toast.LENGTH_SHORT).show()}
                }
            }
        }

        if(holder is TwoImgHolder){
            // The CodedItem's code and value are both passed to Glide as image sources, so both
            // must be models Glide can load, such as resource ids.
            Glide.with(context).load((itemList[position] as CodedItem).code).into(holder.firstHeaderImage)
            Glide.with(context).load((itemList[position] as CodedItem).value).into(holder.secondHeaderImage)
            holder.twoHeaderText.text = (itemList[position] as CodedItem).description
        }
    }

    /**
     * Views are looked up once per holder. Every layout inflated for a holder class must contain
     * that holder's ids.
     */
    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view){
        val headerImage: ImageView = itemView.findViewById(BasicViewIds.headerImg)
        val headerText: TextView = itemView.findViewById(BasicViewIds.headerText)
    }

    class TextHolder(view: View) : RecyclerView.ViewHolder(view){
        val descriptionText: TextView = itemView.findViewById(BasicViewIds.descriptionText)
    }

    class SwitchHolder(view: View) : RecyclerView.ViewHolder(view){
        val mySwitch: Switch = itemView.findViewById(BasicViewIds.mySwitch)
    }

    class TwoImgHolder(view: View) : RecyclerView.ViewHolder(view){
        val firstHeaderImage: ImageView = itemView.findViewById(BasicViewIds.twoImgHeaderImg1)
        val secondHeaderImage: ImageView = itemView.findViewById(BasicViewIds.twoImgHeaderImg2)
        val twoHeaderText: TextView = itemView.findViewById(BasicViewIds.twoImgHeaderText)
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // Codes 0, 1 and 3 share one message. Code 2 gets a message asking to check the connection
        // and stop ad-blocking apps, and any other code gets a generic one.
        when(errorCode){
            0 -> Toast.makeText(context, "광고 로드 실패($errorCode). 개발자에게 문의 해주세요", Toast.LENGTH_LONG).show()
            1 -> Toast.makeText(context, "광고 로드 실패($errorCode). 개발자에게 문의 해주세요", Toast.LENGTH_LONG).show()
            2 -> Toast.makeText(context, "광고 로드 실패($errorCode). 인터넷 연결 확인 및 광고 차단 앱을 중지해주세요", Toast.LENGTH_LONG).show()
            3 -> Toast.makeText(context, "광고 로드 실패($errorCode). 개발자에게 문의 해주세요", Toast.LENGTH_LONG).show()
            else -> Toast.makeText(context, "알 수 없는 광고 오류($errorCode). 개발자에게 문의해주세요", Toast.LENGTH_LONG).show()
        }
        // The loading dialog is dismissed after every failure message.
        loadingDialog.dismiss()
    }

    override fun onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it loads, with no further user action, and the loading dialog
        // closes right after.
        rewardedVideoAd.show()
        loadingDialog.dismiss()
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoCompleted() {
    }

    /**
     * The ticket is granted here, when the ad closes; onRewarded does nothing. Both flags are read
     * with the non-short-circuit and. Cases: with neither flag set, the free ticket is granted.
     * With the free flag set, the already-free toast shows even if VIP is also set, because that
     * branch is checked first. With only VIP set, the already-paid toast shows.
     */
    override fun onRewardedVideoAdClosed() {
        if(!App.preferences.isVipTicket and !App.preferences.isFreeTicket) {
            Toast.makeText(context, "무료 이용권 지급완료 : )", Toast.LENGTH_SHORT).show()
            App.preferences.isFreeTicket = true

            // Row 0 is replaced with a PeriodItem, which keeps the header view type, so
            // notifyItemChanged(0) rebinds only that row into its existing HeaderHolder.
            itemList[0] = PeriodItem(R.drawable.free_128px_pixelperfect, "무료 이용권을 사용중입니다\n이용해주셔서 감사합니다 : )","null",false)
            this.notifyItemChanged(0) }
        else if(App.preferences.isFreeTicket){
            Toast.makeText(context, "이미 무료이용권을 사용중이시네요 : )", Toast.LENGTH_SHORT).show() }
        else if(App.preferences.isVipTicket){
            Toast.makeText(context, "무료 이용권 지급완료 ! ...라고 하려했지만 이미 유료 이용권 사용자시네요 : )", Toast.LENGTH_LONG).show() } }

    override fun onRewarded(rewardItem: RewardItem?) {
    }

    /**
     * Reads the 12-month subscription id from resources and, on confirm, starts a
     * SubscriptionPurchaser with it. The dialog text tells the user to back out of the purchase
     * screen that appears.
     */
    fun showReverifyDialog(){
        val period = context.getString(R.string.subs_12_month)
        myDialog = AlertDialog.Builder(context)
            .setTitle("재인증 하시겠습니까?")
            .setMessage("확인 버튼을 누르시면 임의의 제품 구매 화면이 뜹니다. 이때 구매는 하지 마시고 뒤로가기를 눌러주세요 : )")
            .setPositiveButton("확인") { _, _ ->
                SubscriptionPurchaser(context, period, true).connect() }
            .setNegativeButton("취소", null)
            .show()
    }
}
