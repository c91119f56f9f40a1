package shared.modules.base.ui.dialog

/**
 * 协议弹窗中的一项权限说明
 */
data class AgreementItem(val iconRes: Int, val title: String, val desc: String)
