/*
 * Shows template choices as rows whose widgets depend on each item's downloaded flag, with a
 * single selected row tracked by index. setSelectedIndex moves the selection and
 * updateDownloadedItem marks the selected item as downloaded. Both call notifyDataSetChanged, so
 * getView rebuilds the visible rows.
 */
package jp.norrilor.kurousa.android.app.ChojugigaWidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

/**
 * SelectListTemplateAdapter.java
 *
 * 種類一覧表示用のリストアダプタ
 *
 */
public class SelectListTemplateAdapter extends ArrayAdapter<CheckBoxListData> {
    private LayoutInflater mLayoutInflater;
    /**
     * -1 means no row is selected, so every radio button is left unchecked.
     */
    private int mSelectedIndex = -1;
    /**
     * コンストラクタ
     *
     * @param context
     * @param resources 参照リソースファイル
     * @param objects   選択アイテム
     */
    public SelectListTemplateAdapter(Context context, int resources, List<CheckBoxListData> objects) {
        super(context, resources, objects);
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // 特定の行(position)のデータを得る
        CheckBoxListData item = this.getItem(position);
        if(null == convertView){
            // Rows are inflated from select_listbox_template, not from the resource given to the
            // constructor. A recycled convertView is reused, and every field is set again below,
            // so state from another row does not remain.
            convertView = mLayoutInflater.inflate(R.layout.select_listbox_template, null);
        }
        boolean downloadState = item.getDownloaded();
        ImageView imageView = convertView.findViewById(R.id.imageDownload);
        // An item that is not downloaded shows the download image and hides the radio button; a
        // downloaded item does the reverse.
        imageView.setVisibility(downloadState?View.GONE:View.VISIBLE);
        RadioButton radioButtonView = convertView.findViewById(R.id.radio_button);
        radioButtonView.setVisibility(downloadState?View.VISIBLE:View.GONE);
        radioButtonView.setChecked(position == this.mSelectedIndex);
        TextView textView = convertView.findViewById(R.id.textView);
        textView.setText(item.getTextTitle());
        imageView = convertView.findViewById(R.id.imageView);
        imageView.setImageResource(item.getImageID());
        return convertView;
    }
    //リストアイテムの選択
    void setSelectedIndex(int ind){
        mSelectedIndex = ind;
        notifyDataSetChanged();
    }
    //ダウンロード中表示から変更
    public void  updateDownloadedItem(){
        // mSelectedIndex must be a valid position in the list here.
        CheckBoxListData item = this.getItem(mSelectedIndex);
        if(null != item){
            item.setDownloaded(true);
            notifyDataSetChanged();
        }
    }
}
