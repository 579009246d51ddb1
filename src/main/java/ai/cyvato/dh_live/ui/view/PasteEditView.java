/*
 * Replaces the field's paste action: the text of the first clipboard item is searched for a URL,
 * and the field's whole content becomes the first URL found or, if there is none, the full
 * clipboard text. Other context-menu actions go to EditText unchanged.
 */
package ai.cyvato.dh_live.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasteEditView extends EditText {
    public PasteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            Log.e("123","onTextPaste() 触发");
            // 获取剪贴板管理器和剪贴板内容
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clip, its first item or that item's text is missing, nothing is changed, but
            // the paste is still reported as handled.
            if (clipboard != null && clipboard.getPrimaryClip() != null){

                ClipData clipData = clipboard.getPrimaryClip();
                if(clipData!=null && clipData.getItemCount()>0){
                    ClipData.Item itemAt = clipData.getItemAt(0);
                    if(itemAt!=null && itemAt.getText()!=null){
                        final String text = itemAt.getText().toString();

                        // 若文本中含有链接，只保留第一个链接
                        String link=text;
                        Pattern pattern = Pattern.compile("(?i)\\b((?:https?|ftp|file)://\\S+)");
                        Matcher matcher = pattern.matcher(text);
                        if (matcher.find()){
                            final String url = matcher.group(1);
                            if(!TextUtils.isEmpty(url)){
                                link = url;
                            }
                        }

                        if(link!=null){
                            // setText replaces the existing content rather than inserting at the
                            // cursor, so earlier input is discarded.
                            setText(link); // 将剪贴板内容设置到EditText中
                            setSelection(link.length()); // 将光标移动到末尾
                        }


                        Log.e("123","onTextPaste() called, text=" + link);
                    }
                }

            }

            return true; // 返回true表示已经处理了粘贴事件
        }
        return super.onTextContextMenuItem(id);
    }
}
