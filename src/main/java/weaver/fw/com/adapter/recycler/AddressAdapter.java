/*
 * Shows an organisation tree in a RecyclerView as a flat list. datas holds only the rows on
 * screen: expanding a department splices its loaded children, plus any descendants that are
 * already expanded, in right after it, and collapsing takes them out again. Child rows come from a
 * department's cached children or from getDataFromServer, which turns a JSON reply with userlist
 * and department arrays into leaf PersonNode and branch Node objects. In selection mode, clicks
 * toggle isChecked, keep HrmManager's selection and the addressSelectedChangeListener count in
 * step, and respect maxSelect. selectedType values 2 and 3 add a server check or conversation
 * bookkeeping on top.
 */
package weaver.fw.com.adapter.recycler;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.listener.ItemDataClickListener;
import weaver.fw.com.listener.OnScrollToListener;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Every row uses one layout, so the value from getItemViewType does not change what is inflated.
 * The View.OnClickListener implemented here does nothing, and bindView replaces each row's
 * listener with its own.
 */
public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
   /**
    * Visible rows in display order. addAll, removeAllChild, removeAll and the collapse paths
    * change it in place. The constructors store the caller's list reference rather than a copy,
    * and replace null with a new empty list.
    */
   private List<Node> datas;
   /**
    * Base URL put in front of the REST paths in getDataFromServer and the media_id avatar URL in
    * bindView. It is also passed to openPersonCard.
    */
   private String server;
   public String companyName;
   public String access_token;
   private Activity context;
   //是否是子部门同事模式
   private boolean isMysub;
   /**
    * Selection kind, compared as a string. With 2, a server check runs before a person is checked,
    * and unchecking a department may also clear its members. With 3, checks are mirrored into
    * conversation selections and rows already in getResendSelectCons start checked.
    */
   public String selectedType = "0";
   public String searchKey;
   public boolean isSelectedMode = false;
   public boolean isSingleMode = false;
   private String corpid;
   /**
    * When true, every row gets a checkbox and departments get a select-all control, and children
    * come from the plain department child path. When false, the path adds fetch_mine=2 or
    * fetch_mine=1 depending on isMysub.
    */
   private boolean isOrganization;
   private AddressSelectedChangeListener addressSelectedChangeListener;
   //最大可选数据个数
   private int maxSelect;
   private OnScrollToListener onScrollToListener;
   private Dialog dialog;
   /**
    * While true, getChildAndExpandChild skips the local HrmUtil.getHrmData lookup and calls
    * getDataFromServer directly.
    */
   private boolean isDataFromServer = true;//默认情况下都是从服务器上获取组织架构数据

   private LayoutInflater mLayoutInflater;

   /**
    * Set in the constructors from OrganizationActivity.isCommonUse. It switches child loading to
    * the group endpoint, forces a fetch in clickNode, and opens person cards with only id and
    * tenantId.
    */
   private boolean isCommonUse;
   /**
    * Expand and collapse callbacks passed to each Holder.bindView. position is the adapter index
    * of the parent row, so its children start at position + 1.
    */
   ItemDataClickListener imageClickListener = new ItemDataClickListener() {
      @Override
      public void onExpandChildren(Node node, int position) {
         // Also includes descendants of children that are already expanded, so expanding again
         // restores the whole open subtree in order.
         List<Node> children = getChildAndExpandChild(node);
         if (children == null || children.isEmpty()) {
            return;
         }
         //只添加展开的数据,相当于模拟真实的虚拟窗口的数据显示
         addAll(children, position + 1);
         if (onScrollToListener != null) {
            onScrollToListener.scrollTo(position + 1);
         }
      }

      @Override
      public void onHideChildren(Node node, int position) {
         // Returning here before getChildAndExpandChild stops a collapse from loading children for
         // a node whose children were never fetched.
         List<Node> children = node.getChildren();
         if (children == null) {
            return;
         }
         List<Node> nodes = getChildAndExpandChild(node);
         if (nodes == null || nodes.isEmpty()) {
            return;
         }
         //先删除数据，再调用刷新
         datas.removeAll(nodes);
         notifyItemRangeRemoved(position + 1, nodes.size());
         if (onScrollToListener != null) {
            onScrollToListener.scrollTo(position);
         }
      }
   };
   //当前数据加载的状态
   private boolean isLoadingUpdateData = false;
   //是否是搜索结果的展示
   private boolean searchMode = false;

   /**
    * Reads the access token from OkHttpHelper once, at construction. searchMode keeps its default
    * false in this constructor.
    */
   public AddressAdapter(Activity context, List<Node> datas, String server, String companyName, boolean isSelectedMode, boolean isSingleMode, String corpid, boolean isOrganization, AddressSelectedChangeListener addressSelectedChangeListener, int maxSelect, boolean isMysub) {
      this.context = context;
      this.datas = datas;
      if (this.datas == null) {
         this.datas = new ArrayList<>();
      }
      this.server = server;//联调服务器的地址
      this.companyName = companyName;
      this.access_token = OkHttpHelper.getInstance(context).getAccess_token();
      this.isSelectedMode = isSelectedMode;
      this.isSingleMode = isSingleMode;
      this.corpid = corpid;
      this.isOrganization = isOrganization;
      this.addressSelectedChangeListener = addressSelectedChangeListener;
      this.maxSelect = maxSelect;
      this.isMysub = isMysub;
      mLayoutInflater = LayoutInflater.from(context);

      // isCommonUse is set only here, and only when the hosting activity is an
      // OrganizationActivity whose own isCommonUse is true.
      if (context instanceof OrganizationActivity) {
         if (((OrganizationActivity) context).isCommonUse) {
            isCommonUse = true;
         }
      }
   }

   /**
    * Same setup as the other constructor, plus searchMode. Any field added to one body needs the
    * same line in the other.
    */
   public AddressAdapter(Activity context, boolean searchMode, List<Node> datas, String server, String companyName, boolean isSelectedMode, boolean isSingleMode, String corpid, boolean isOrganization, AddressSelectedChangeListener addressSelectedChangeListener, int maxSelect, boolean isMysub) {
      this.context = context;
      this.searchMode = searchMode;
      this.datas = datas;
      if (this.datas == null) {
         this.datas = new ArrayList<>();
      }
      this.server = server;//联调服务器的地址
      this.companyName = companyName;
      this.access_token = OkHttpHelper.getInstance(context).getAccess_token();
      this.isSelectedMode = isSelectedMode;
      this.isSingleMode = isSingleMode;
      this.corpid = corpid;
      this.isOrganization = isOrganization;
      this.addressSelectedChangeListener = addressSelectedChangeListener;
      this.maxSelect = maxSelect;
      this.isMysub = isMysub;
      mLayoutInflater = LayoutInflater.from(context);

      if (context instanceof OrganizationActivity) {
         if (((OrganizationActivity) context).isCommonUse) {
            isCommonUse = true;
         }
      }
   }

   //增加一个标记值 --可选的人员展示形式
   public void setSelectedType(String selectedType) {
      this.selectedType = selectedType;
   }

   /**
    * 搜索框输入值
    *
    * @param searchKey
    */
   public void setSearchKey(String searchKey) {
      this.searchKey = searchKey;
   }

   /**
    * Returns the live list, so a caller that edits it must also notify the adapter.
    */
   public List<Node> getOrgDatas() {
      return datas;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated against the parent for layout params but not attached, since RecyclerView adds
      // the view itself.
      return new Holder(mLayoutInflater.inflate(R.layout.item_recycler_contacts_level2, parent, false));
   }

   /**
    * 在这里，指定对应 item  的类型信息，因为是人员选择树，一般都是设定部门和人员的类型
    *
    * @param position
    * @return
    */
   @Override
   public int getItemViewType(int position) {
      // Leaves give 1 and departments 0. onCreateViewHolder ignores viewType, so both use the same
      // layout.
      Node node = datas.get(position);
      if (node.isLeaf) {
         return 1;
      } else {
         return 0;
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Node item = datas.get(position);
      if (holder instanceof Holder) {
         ((Holder) holder).bindView(item, position, imageClickListener);
      }
   }

   @Override
   public int getItemCount() {
      return datas.size();
   }

   /**
    * Caches the row's views once. Holders are recycled across nodes, so bindView resets every view
    * on each bind, and any visibility set in one branch must also be set in the other.
    */
   class Holder extends RecyclerView.ViewHolder {
      TextView node_name_view;
      //人员的职位
      TextView positon;
      ImageView arrow_img;
      ImageView headImage;
      AsyncImageView ivHeader;
      RoundText roundText;
      View itemView;
      ImageView checkBox;
      //全选框
      View selected_all;
      View selected_layout;
      View menglongview;
      View mobile_online;
      View person_head;
      //带电话图标
      ImageView iv_mobile;

      //搜索结果展示中的二级职位展示
      TextView sub_position;

      public Holder(View itemView) {
         super(itemView);
         this.itemView = itemView;
         this.node_name_view = itemView.findViewById(R.id.node_name_view);
         this.positon = itemView.findViewById(R.id.positon);
         this.sub_position = itemView.findViewById(R.id.tv_sub_position);
         this.arrow_img = itemView.findViewById(R.id.arrow_img);
         this.headImage = itemView.findViewById(R.id.image);
         this.menglongview = itemView.findViewById(R.id.menglongview);
         this.mobile_online = itemView.findViewById(R.id.mobile_online);
         this.checkBox = itemView.findViewById(R.id.checkBox);
         this.person_head = itemView.findViewById(R.id.person_head);
         this.ivHeader = itemView.findViewById(R.id.asy_image);
         this.roundText = itemView.findViewById(R.id.head_text);
         this.selected_all = itemView.findViewById(R.id.selected_all);
         this.selected_layout = itemView.findViewById(R.id.selected_layout);
         this.iv_mobile = itemView.findViewById(R.id.iv_mobile);
         // Placeholder only: bindView replaces this listener with one that captures the bound
         // node.
         itemView.setOnClickListener(AddressAdapter.this);
      }

      /**
       * Builds the label, indentation, checkbox state, avatar or expand arrow and phone icon. It
       * then installs row and select-all listeners that capture node and position as they are at
       * this bind.
       */
      public void bindView(Node node, int position, ItemDataClickListener imageClickListener) {
         String name = node.name;
         // In selection mode a person replaced by their main identity keeps the original name in
         // realyShowName (set in getDataFromServer), and that name is shown here instead.
         if (isSelectedMode && StringUtils.isNotEmpty(node.realyShowName)) {
            name = node.realyShowName;
         }
         // Adds a count suffix when total_count is non-empty and not "0". A total of 12 with
         // inline_count 5 gives Sales(5/12); with inline_count 0 it gives Sales(12).
         if (StringUtils.isNotEmpty(node.total_count) && !"0".equals(node.total_count)) {
            if (node.inline_count > 0) {
               name += "(" + node.inline_count + "/" + node.total_count + ")";
            } else {
               name += "(" + node.total_count + ")";
            }
         }
         //不同的业务逻辑，显示处理
         //这部分的文字染色，需要检查优化一下
         if (searchMode) {
            node_name_view.setText(MessageUtils.matcherSearchTitle(context.getResources().getColor(R.color.pc_login_msg_color), name, searchKey));
         } else {
            node_name_view.setText(name);
         }
         //这部分添加树形层级关系的偏移动能
         itemView.setPadding(node.getLevel() * 30, 3, 3, 3);
         // An organisation picker shows the checkbox on every row; other pickers show it only on
         // people. Select-all appears only on departments in an organisation picker.
         if (isSelectedMode) {
            if (isOrganization) {
               checkBox.setVisibility(View.VISIBLE);
            } else {
               if (node.isLeaf) {
                  checkBox.setVisibility(View.VISIBLE);
               } else {
                  checkBox.setVisibility(View.GONE);
               }
            }
            if (!node.isLeaf && isOrganization) {
               selected_all.setVisibility(View.VISIBLE);
            } else {
               selected_all.setVisibility(View.GONE);
            }
            // A forbidCancle row is drawn checked on grey whatever isChecked holds, and the row
            // click handler refuses to toggle it.
            if (node.forbidCancle) {
               checkBox.setImageResource(R.drawable.chat_item_select_on);
               itemView.setBackgroundColor(context.getResources().getColor(R.color.pop_bg_grey));
            } else {
               // Clearing the background is needed because a recycled holder may still carry the
               // grey from a forbidCancle row.
               itemView.setBackground(null);
               if (node.isChecked) {
                  checkBox.setImageResource(R.drawable.chat_item_select_on);
               } else {
                  checkBox.setImageResource(R.drawable.chat_item_select_off);
               }
            }
         } else {
            checkBox.setVisibility(View.GONE);
            selected_all.setVisibility(View.GONE);
         }
         if (node.isLeaf) {
            //是叶子节点不需要显示左侧的箭头
            positon.setText(node.position);
            person_head.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            // inline is -1 when the field is missing or not a number. A value of 2 shows the
            // mobile-online badge and 0 shows the dimming overlay, so 1 shows neither.
            if (node.inline == -1) {
               mobile_online.setVisibility(View.GONE);
            } else if (node.inline == 2) {
               mobile_online.setVisibility(View.VISIBLE);
            } else {
               mobile_online.setVisibility(View.GONE);
            }
            if (node.inline == 0) {
               menglongview.setVisibility(View.VISIBLE);
            } else {
               menglongview.setVisibility(View.GONE);
            }
            // Avatar order: the uploaded media_id first, then the aDefault path on the server
            // address, then a coloured text avatar built from show_name and show_color.
            if (StringUtils.isNotEmpty(node.media_id)) {
               roundText.setVisibility(View.GONE);
               ivHeader.setVisibility(View.VISIBLE);
               String path = server + "/api/media/get?media_id=" + node.media_id;
               ivHeader.setAvatar(path, R.drawable.rc_default_portrait);
            } else {
               roundText.setVisibility(View.GONE);
               ivHeader.setVisibility(View.VISIBLE);
               if (StringUtils.isNotEmpty(node.aDefault)) {
                  roundText.setVisibility(View.GONE);
                  ivHeader.setVisibility(View.VISIBLE);
                  String path = WeaverApplication.application.getServerAddressNoEmp() + node.aDefault;
                  ivHeader.setAvatar(path, R.drawable.rc_default_portrait);
               } else {
                  roundText.setVisibility(View.VISIBLE);
                  ivHeader.setVisibility(View.GONE);
                  //文字头像
                  String show_name = node.show_name;
                  roundText.setText(show_name);
                  roundText.setBackgroundColor(node.show_color);
               }
            }
            arrow_img.setVisibility(View.GONE);
         } else {
            mobile_online.setVisibility(View.GONE);
            positon.setText("");
            person_head.setVisibility(View.GONE);
            headImage.setVisibility(View.GONE);
            arrow_img.setVisibility(View.VISIBLE);
            // The arrow image follows isExpand, which clickNode flips after the rows change.
            if (node.isExpand) {
               arrow_img.setImageResource(R.drawable.sys_tree_tree_ex);
            } else {
               arrow_img.setImageResource(R.drawable.sys_tree_tree_ec);
            }
         }
         //增加电话号码功能
         //在搜索模式下显示，而且是人员显示
         if (searchMode) {
            // In search mode the phone icon and the checkbox never show together. With no
            // checkbox, the icon shows only when the person has a telephone or landline, and
            // tapping it opens a call chooser.
            iv_mobile.setVisibility(View.VISIBLE);
            //先处理单选或者多选模式的 check,因为这里势不两立，需要互斥处理
            if (checkBox.getVisibility() == View.VISIBLE) {
               iv_mobile.setVisibility(View.GONE);
            } else {
               //先判断当前节点是不是人
               PersonNode personNode = (PersonNode) node;
               if (StringUtils.isNotEmpty(personNode.telephone) || StringUtils.isNotEmpty(personNode.landline)) {
                  iv_mobile.setVisibility(View.VISIBLE);
                  iv_mobile.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        MessageUtils.showMobileOrLineCallMethod(context, ((PersonNode) node).name, ((PersonNode) node).telephone, ((PersonNode) node).landline);
                     }
                  });
               } else {
                  iv_mobile.setVisibility(View.GONE);
               }
            }
         } else {
            iv_mobile.setVisibility(View.GONE);
         }
         // Replaced on every bind so the closure holds this row's node and the position it was
         // bound at.
         itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (node.isLeaf) {
                  if (isSelectedMode) {
                     if (node.forbidCancle) {
                        return;
                     }
                     // The limit applies only when checking. With maxSelect 5 and 5 already
                     // selected, checking a sixth person shows over_max, while unchecking is
                     // always allowed.
                     int selectCount = HrmManager.getManager().getSelectCount();
                     if (!node.isChecked && selectCount >= maxSelect) {
                        ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                        return;
                     }
                     // A ReplaySubject lets both paths share one subscriber. The direct branch
                     // emits before subscribe and the replay still delivers it; the server branch
                     // may emit later. Completing without onNext leaves the node unchanged.
                     ReplaySubject<Node> subject = ReplaySubject.create();
                     // For type 2, a person is checked only when getUserDatafromServer reports
                     // true. Unchecking, and every other type, emits straight away.
                     if (!node.isChecked && isSelectedMode && "2".equals(selectedType)) {
                        //选择联系人是单聊时, 则需要确定是否是外部人员添加到侧边栏
                        CommonRequest.getUserDatafromServer(context, node.id, new CommonRequestCallback<Boolean, Throwable>() {
                           @Override
                           public void onSuccess(Boolean has) {

                              if (has) {
                                 subject.onNext(node);
                                 subject.onComplete();
                              } else {
                                 subject.onComplete();
                              }
                           }

                           @Override
                           public void onFail(Throwable throwable) {

                           }
                        });
                     } else {
                        subject.onNext(node);
                        subject.onComplete();
                     }
                     subject.subscribe(new Observer<Node>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Node node) {
                           // The toggle happens inside onNext, so a server check that returns
                           // false never flips the state.
                           node.isChecked = !node.isChecked;
                           notifyItemChanged(position);
                           if (node.isChecked) {
                              // HrmManager's selection is keyed by node.id. Type 3 also builds a
                              // private conversation targeting id|getRyudid and adds it to or
                              // removes it from RongContext.
                              HrmManager.getManager().add(node.id, node);
                              if ("3".equals(selectedType)) {
                                 Conversation conversation = new Conversation();
                                 conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                                 conversation.setTargetId(node.id + "|" + RongContext.getRyudid());
                                 conversation.setConversationTitle(node.name);
                                 UIConversation postcommit = UIConversation.obtain(conversation, false);
                                 postcommit.setSelect(true);

                                 RongContext.getInstance().addUICon(postcommit);
                              }
                           } else {
                              HrmManager.getManager().remove(node.id);
                              if ("3".equals(selectedType)) {
                                 Conversation conversation = new Conversation();
                                 conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                                 conversation.setTargetId(node.id + "|" + RongContext.getRyudid());
                                 UIConversation postcommit = UIConversation.obtain(conversation, false);
                                 RongContext.getInstance().removeUICon(postcommit);
                              }
                           }
                           //这里需要做一个回调
                           if (addressSelectedChangeListener != null) {
                              // The listener receives HrmManager's selection count after the
                              // change.
                              addressSelectedChangeListener.changed(HrmManager.getManager().getSelectCount());
                           }
                           // Single mode confirms straight away after each toggle.
                           if (isSingleMode) {
                              ActivityUtil.selectHrSure(context);
                           }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                     });
                  } else {
                     // Outside selection mode, inline 1 or 2 opens a chat with the person. Any
                     // other value, including the default -1, opens their person card.
                     int inline = node.inline;
                     if (inline == 2 || inline == 1) {
                        ActivityUtil.openMessage(context, node.id, node.name, null);
                     } else {
                        PersonNode personNode = (PersonNode) node;
                        //--公用部门的人员只带 id 和租户查看名片
                        if (isCommonUse) {
                           // For common-use groups the card is opened with a new PersonNode that
                           // holds only id and tenantId, not the row's other fields.
                           PersonNode newNode = new PersonNode();
                           newNode.id = personNode.id;
                           newNode.tenantId = personNode.tenantId;
                           WeaverUtil.openPersonCard(context, server, newNode);
                        } else {
                           WeaverUtil.openPersonCard(context, server, personNode);
                        }
                     }
                  }
               } else {
                  // A department click expands or collapses it. In selection mode a checked
                  // department stays collapsed, matching the select-all handler, which collapses a
                  // department when it is checked.
                  if (!isSelectedMode) {
                     clickNode(node, position, false);
                  } else {
                     //选择模式
                     if (!node.isChecked) {
                        clickNode(node, position, false);
                     }
                  }
               }
            }
         });
         // Select-all is wired only on department rows in selection mode. Each branch toggles
         // isChecked and forbidCancle together, collapses the node, and then adds or removes it as
         // a parent node in HrmManager.
         if (isSelectedMode && !node.isLeaf) {
            selected_layout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  //同步组织架构数据
                  if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())) {
                     //选择前的判断算法是，1，如果勾选当前节点，那么获取其所有的子人员节点的个数，超出最大值则提示，没有超出便先进行一次勾选，在获取其所有的父级数据，将父级中勾选的节点数据全部移除，然后单独托管当前的节点
                     //2，如果是想要去除当前专区 ，直接移除所有子节点的数据
                     if (!node.isChecked) {
                        // With sync on and the department unchecked, total_count may be empty. The
                        // member count is then taken in the background from the length of
                        // getDownAllUsers' userlist before the limit check runs in the callback.
                        EMobileTask.doAsync(context, null, null, new Callable<String>() {
                           @Override
                           public String call() throws Exception {
                              //先判断当前的数据个数是不是小于最大值
                              if (StringUtils.isEmpty(node.total_count)) {
                                 JSONObject downAllUsers = HrmUtil.getInstance().getDownAllUsers(context, node.id);
                                 if (downAllUsers != null) {
                                    JSONArray usersArray = ActivityUtil.getJSONArrDataFromJson(downAllUsers, "userlist");
                                    node.total_count = "" + usersArray.length();
                                 }
                              }
                              return null;
                           }
                        }, new Callback<String>() {
                           @Override
                           public void onCallback(String data) {
                              // Example: 3 already selected, a department of 4 and maxSelect 6
                              // give 7 > 6, so only the toast shows and nothing changes. A missing
                              // or non-numeric count counts as 0.
                              if (HrmManager.getManager().getSelectCount() + NumberUtils.toInt(node.total_count, 0) > maxSelect) {
                                 ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                              } else {
                                 node.isChecked = !node.isChecked;
                                 node.forbidCancle = !node.forbidCancle;
                                 // An expanded department is collapsed and its descendants are
                                 // removed from datas, so no member rows stay on screen under a
                                 // checked parent.
                                 if (node.isExpand) {
                                    node.isExpand = !node.isExpand;
                                    removeAllChild(node);
                                 }
                                 // A full refresh is used because removeAllChild may have removed
                                 // any number of rows.
                                 notifyDataSetChanged();
                                 //需要主动联动父级的 checkbox ，虽然选择的是当前的checkbox ,将父级中的数据选中的需要全部取消掉
                                 if (onScrollToListener != null) {
                                    onScrollToListener.scrollTo(position);
                                 }
                                 if (node.isChecked) {
                                    HrmManager.getManager().addParentNode(node.id, node);
                                    onChange();
                                 } else {
                                    HrmManager.getManager().removeParentNode(node.id);
                                    // On uncheck, with type 2 and the private-conversation
                                    // permission, every person returned by getParentNodeDatas is
                                    // also removed from the selection except the logged-in user,
                                    // and the count is reported. On failure only the count is
                                    // reported.
                                    if ("2".equals(selectedType) && WeaverApplication.config.open_private_conversation_permission) {
                                       HrmManager.getManager().getParentNodeDatas(context, node, new CommonRequestCallback<Map<String, Node>, Throwable>() {
                                          @Override
                                          public void onSuccess(Map<String, Node> stringNodeMap) {
                                             if (stringNodeMap != null && stringNodeMap.size() > 0) {
                                                Set<Map.Entry<String, Node>> entries = stringNodeMap.entrySet();
                                                for (Map.Entry<String, Node> entry : entries) {
                                                   String key = entry.getKey();
                                                   Node value = entry.getValue();
                                                   // Skipping contacts.userId keeps the current user
                                                   // selected.
                                                   if (!Objects.equals(key, WeaverApplication.config.contacts.userId)) {
                                                      //--当前用户不移除
                                                      HrmManager.getManager().remove(key);
                                                   }
                                                   // Runs once per entry, so the listener receives the
                                                   // count after each removal.
                                                   onChange();
                                                }
                                             }
                                          }

                                          @Override
                                          public void onFail(Throwable throwable) {
                                             onChange();
                                          }
                                       });
                                    } else {
                                       onChange();
                                    }
                                 }
                              }
                           }
                        }, new Callback<Exception>() {
                           @Override
                           public void onCallback(Exception data) {

                           }
                        }, true, true);
                     } else {
                        // Unchecking with sync on needs no count lookup, so the same steps as the
                        // callback above run at once.
                        node.isChecked = !node.isChecked;
                        node.forbidCancle = !node.forbidCancle;
                        if (node.isExpand) {
                           node.isExpand = !node.isExpand;
                           removeAllChild(node);
                        }
                        notifyDataSetChanged();
                        //需要主动联动父级的 checkbox ，虽然选择的是当前的checkbox ,将父级中的数据选中的需要全部取消掉
                        if (onScrollToListener != null) {
                           onScrollToListener.scrollTo(position);
                        }
                        if (node.isChecked) {
                           HrmManager.getManager().addParentNode(node.id, node);
                           onChange();
                        } else {
                           HrmManager.getManager().removeParentNode(node.id);
                           if ("2".equals(selectedType) && WeaverApplication.config.open_private_conversation_permission) {
                              HrmManager.getManager().getParentNodeDatas(context, node, new CommonRequestCallback<Map<String, Node>, Throwable>() {
                                 @Override
                                 public void onSuccess(Map<String, Node> stringNodeMap) {
                                    if (stringNodeMap != null && stringNodeMap.size() > 0) {
                                       Set<Map.Entry<String, Node>> entries = stringNodeMap.entrySet();
                                       for (Map.Entry<String, Node> entry : entries) {
                                          String key = entry.getKey();
                                          Node value = entry.getValue();
                                          if (!Objects.equals(key, WeaverApplication.config.contacts.userId)) {
                                             //--当前用户不移除
                                             HrmManager.getManager().remove(key);
                                          }
                                          onChange();
                                       }
                                    }
                                 }

                                 @Override
                                 public void onFail(Throwable throwable) {
                                    onChange();
                                 }
                              });
                           } else {
                              onChange();
                           }
                        }
                     }
                  } else {
                     //不使用同步的业务逻辑
                     int selectCount = NumberUtils.toInt(node.total_count, 0);
                     // Without sync the count comes straight from total_count (missing counts as
                     // 0), and only checking is limited.
                     if (!node.isChecked && HrmManager.getManager().getSelectCount() + selectCount > maxSelect) {
                        ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "over_max"));
                        return;
                     }
                     node.isChecked = !node.isChecked;
                     node.forbidCancle = !node.forbidCancle;
                     if (node.isExpand) {
                        node.isExpand = !node.isExpand;
                        removeAllChild(node);
                     }
                     notifyDataSetChanged();
                     //需要主动联动父级的 checkbox ，虽然选择的是当前的checkbox ,将父级中的数据选中的需要全部取消掉
                     if (onScrollToListener != null) {
                        onScrollToListener.scrollTo(position);
                     }
                     if (node.isChecked) {
                        HrmManager.getManager().addParentNode(node.id, node);
                        onChange();
                     } else {
                        HrmManager.getManager().removeParentNode(node.id);
                        // Unlike the synced branches, this one checks that config is non-null
                        // before reading the permission.
                        if ("2".equals(selectedType) && WeaverApplication.config != null && WeaverApplication.config.open_private_conversation_permission) {
                           HrmManager.getManager().getParentNodeDatas(context, node, new CommonRequestCallback<Map<String, Node>, Throwable>() {
                              @Override
                              public void onSuccess(Map<String, Node> stringNodeMap) {
                                 if (stringNodeMap != null && stringNodeMap.size() > 0) {
                                    Set<Map.Entry<String, Node>> entries = stringNodeMap.entrySet();
                                    for (Map.Entry<String, Node> entry : entries) {
                                       String key = entry.getKey();
                                       Node value = entry.getValue();
                                       if (!Objects.equals(key, WeaverApplication.config.contacts.userId)) {
                                          //--当前用户不移除
                                          HrmManager.getManager().remove(key);
                                       }
                                       onChange();
                                    }
                                 }
                              }

                              @Override
                              public void onFail(Throwable throwable) {
                                 onChange();
                              }
                           });
                        } else {
                           onChange();
                        }
                     }
                  }
               }
            });
         }
         // Search rows hide the position line and show department | position, or whichever of the
         // two is non-empty. Sales and Manager give Sales | Manager; Sales alone gives Sales.
         if (searchMode) {
            positon.setVisibility(View.GONE);
            sub_position.setVisibility(View.VISIBLE);
            PersonNode personNode = (PersonNode) node;
            String text = "";
            if (StringUtils.isNotEmpty(personNode.department) && StringUtils.isNotEmpty(node.position)) {
               text = personNode.department + " | " + node.position;
            } else {
               if (StringUtils.isNotEmpty(personNode.department)) {
                  text = personNode.department;
               } else {
                  text = node.position;
               }
            }
            sub_position.setText(text);
         } else {
            positon.setVisibility(View.VISIBLE);
            sub_position.setVisibility(View.GONE);
         }
      }
   }

   @Override
   public long getItemId(int position) {
      // Ids equal positions, so a row's id changes whenever rows are inserted or removed above it.
      return position;
   }

   /**
    * Reports HrmManager's selection count to the listener, if one is set.
    */
   private void onChange() {
      if (addressSelectedChangeListener != null) {
         addressSelectedChangeListener.changed(HrmManager.getManager().getSelectCount());
      }
   }

   /**
    * Removes a node's loaded children, and recursively all deeper descendants, from datas by
    * equality, whether or not they are visible. It does not notify, so callers refresh afterwards.
    * Children's isExpand flags are left as they are, so getChildAndExpandChild restores expanded
    * subtrees on the next expand.
    */
   private void removeAllChild(Node node) {
      List<Node> children = node.getChildren();
      if (children != null) {
         datas.removeAll(children);
         for (Node child : children) {
            removeAllChild(child);
         }
      }
   }

   /**
    * Toggles a department. Its visible subtree is loaded in the background, then spliced in or
    * taken out, and isExpand is flipped. With isAutoClick it shows a loading dialog once and keeps
    * drilling down while a level has exactly one child.
    */
   public void clickNode(Node node, int position, boolean isAutoClick) {
      // Returns before doing anything if the activity is gone, so no dialog or task is started on
      // it.
      if (ActivityUtil.isActivityDestory(context)) {
         return;
      }

      if (isAutoClick) {
         if (dialog == null) {
            dialog = ActivityUtil.createLoadingDialog(context, LanguageUtil.getText(context, "pull_to_refresh_refreshing_label"));
            dialog.show();
         }
      }
      //此处获取方式需要特别考虑自动刷新的情况
      boolean forceFetch = !isAutoClick ? (WeaverApplication.config == null || !WeaverApplication.config.enable_sync || !StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp()) || isCommonUse) : !isAutoClick;
      // For a manual click, forceFetch is true when config is missing, sync is off, there is no
      // sync stamp, or the list is common-use. For an auto click it is always false. It is passed
      // as the last argument to EMobileTask.doAsync.
      EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "pull_to_refresh_refreshing_label"), new Callable<List<Node>>() {
         @Override
         public List<Node> call() {
            List<Node> children;
            // A leaf gives an empty list, so the callback only flips isExpand and redraws the row.
            if (node.isLeaf) {
               children = new ArrayList<>();
            } else {
               children = getChildAndExpandChild(node);
            }
            return children;
         }
      }, new Callback<List<Node>>() {
         @Override
         public void onCallback(List<Node> children) {
            if (children == null || children.isEmpty()) {
               //没有数据不删除，不做其他任何处理
            } else {
               // isExpand still holds the old state here and is flipped below, so true means this
               // click collapses the node.
               if (node.isExpand) {
                  // Only the current visible subtree comes out here; children of collapsed nodes
                  // were never in datas.
                  datas.removeAll(children);
                  notifyDataSetChanged();
                  //折叠的时候应该，滚动的是当自定义的条目
                  if (onScrollToListener != null) {
                     onScrollToListener.scrollTo(position);
                  }
               } else {
                  //只添加展开的数据,相当于模拟真实的虚拟窗口的数据显示
                  addAll(children, position + 1);
                  if (onScrollToListener != null) {
                     onScrollToListener.scrollTo(position + 1);
                  }
               }
            }
            node.isExpand = !node.isExpand;
            notifyItemChanged(position);
            // After every toggle, including a collapse, the loaded children and this adapter are
            // passed to HrmUtil.getDeptAllTotalUserCount.
            HrmUtil.getInstance().getDeptAllTotalUserCount(context, isCommonUse, children, AddressAdapter.this, null, null);
            if (isAutoClick) {
               // Auto mode recurses into a lone child at position + 1, directly below. The dialog
               // created on the first call is reused, and is dismissed when a level has zero or
               // several children.
               if (children != null && children.size() == 1) {
                  //只有一个子节点时继续自动展开
                  clickNode(children.get(0), position + 1, isAutoClick);
               } else {
                  if (dialog != null) {
                     dialog.dismiss();
                  }
               }
            }
         }
      }, new Callback<Exception>() {
         @Override
         public void onCallback(Exception data) {
            // A failure only dismisses the dialog; isExpand and datas stay as they were.
            if (dialog != null) {
               dialog.dismiss();
            }
         }
      }, false, forceFetch);
   }

   /**
    * Rotates the icon from `from` to `to` degrees over 150 ms with a decelerating curve. The SDK
    * check skips the animation before Honeycomb.
    */
   private void rotationExpandIcon(View icon, float from, float to) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(150);
         animator.setInterpolator(new DecelerateInterpolator());
         animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               icon.setRotation((Float) animation.getAnimatedValue());
            }
         });
         animator.start();
      }
   }

   /**
    * Required by View.OnClickListener. Holder registers it, but bindView replaces the row
    * listener.
    */
   @Override
   public void onClick(View v) {
   }

   public void setOnScrollToListener(OnScrollToListener listener) {
      this.onScrollToListener = listener;
   }

   public List<Node> getDatas() {
      return datas;
   }

   /**
    * Inserts nodes at pos, which must lie between 0 and the list size, and refreshes all rows. For
    * type 3 it first checks each node whose user id matches a resend-selected conversation target.
    */
   public void addAll(List<Node> nodes, int pos) {
      if (nodes != null) {
         //需要检测是不是 发送数据的时候--创建的选择
         if ("3".equals(selectedType)) {
            for (Node node : nodes) {
               String userid = MessageUtils.getUseridFormTarget(node.id);
               boolean haskey = false;
               for (UIConversation conversation : RongContext.getInstance().getResendSelectCons()) {
                  // Both sides go through getUseridFormTarget, so a node id and a conversation
                  // target are compared in the same form.
                  if (Objects.equals(userid, MessageUtils.getUseridFormTarget(conversation.getConversationTargetId()))) {
                     haskey = true;
                     break;
                  }
               }
               if (haskey) {
                  node.isChecked = true;
               }
            }
         }
      }
      datas.addAll(pos, nodes);
      notifyDataSetChanged();
   }

   /**
    * 描述：获取子节点及子节点的数据节点
    *
    * @param node 父节点
    * @return 子节点数据集合
    */
   private List<Node> getChildAndExpandChild(Node node) {
      // Loads children only when the node has none cached, then stores them in node.children so
      // later expands reuse them. The result is the children in order, each followed by its
      // expanded subtree: A with children B (expanded, holding B1 and B2) and C gives B, B1, B2,
      // C. Any exception returns what was gathered so far.
      List<Node> nodes = new ArrayList<>();
      try {
         // This local hides the adapter's datas field within the method.
         List<Node> datas = node.getChildren();
         //如果本地的集合为空，那么就从本地的缓存弄到服务器上面获取对应的集合数据
         if (datas == null || datas.isEmpty()) {
            if (isDataFromServer) {
               datas = getDataFromServer(node);
            } else {
               //先从本地数据获取数据
               if (!isSelectedMode) {
                  // The local HrmUtil cache is tried only outside selection mode; in selection
                  // mode, or when the cache is empty, getDataFromServer is used.
                  datas = HrmUtil.getInstance().getHrmData(node, corpid, !isOrganization, isSelectedMode);
               }
               //本地数据为空 才从服务器上面获取
               if (datas == null || datas.isEmpty()) {
                  datas = getDataFromServer(node);
               }
            }
            node.children = datas;
         }
         //只获取第一层的数据就行，然后添加到集合中即可，已展开的子节点递归添加
         if (datas != null)
            for (Node data : datas) {
               nodes.add(data);
               // Recursion follows only expanded departments, matching what is on screen.
               if (data.isExpand && !data.isLeaf) {
                  nodes.addAll(getChildAndExpandChild(data));
               }
            }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return nodes;
   }

   /**
    * Builds child rows for a department: people first as leaf PersonNode objects, then
    * sub-departments as branch Nodes, all with node as parent. Any exception returns the rows
    * parsed so far.
    */
   public List<Node> getDataFromServer(Node node) {
      String corpid = this.corpid;
      List<Node> nodes = new ArrayList<>();
      try {
         Map<String, Node> hrmsDatas = null;
         // hrmsDatas is filled only in selection mode and read below only under the same
         // condition.
         if (isSelectedMode) {
            //选择模式下，检测用户是否已经选择了
            hrmsDatas = HrmManager.getManager().getData();
         }
         // Endpoint choice: common-use reads the group endpoint by groupid. Non-organisation views
         // add fetch_mine=2 when isMysub is set and fetch_mine=1 otherwise. The organisation view
         // keeps the plain department child path.
         String path =
                 server + "/api/department/client/child?corpid=" + corpid + "&deptid="
                         + node.id;
         if (isCommonUse) {
            path = server + "/api/group/client/get?corpid=" + corpid + "&groupid=" + node.id;
         } else {
            if (!isOrganization) {
               if (isMysub) {
                  path =
                          server + "/api/department/client/child?fetch_mine=2&corpid=" + corpid + "&deptid="
                                  + node.id;
               } else {
                  path =
                          server + "/api/department/client/child?fetch_mine=1&corpid=" + corpid + "&deptid="
                                  + node.id;
               }
            }
         }
         //增加了数据同步的功能
         JSONObject jsonObject;
         // With sync on, a sync stamp present and not common-use, the JSON comes from HrmUtil
         // rather than HTTP, and the path built above goes unused.
         if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp()) && !isCommonUse) {
            if (isOrganization) {
               jsonObject = HrmUtil.getInstance().getUsersAndDeptsByDeptId(context, node.id);
            } else {
               if (isMysub) {
                  jsonObject = HrmUtil.getInstance().getMySubFirstTopNode(context, node.id);
               } else {
                  jsonObject = HrmUtil.getInstance().getChildNodes(context, node.id);
               }
            }
         } else {
            jsonObject = OkHttpHelper.getInstance(context).getAndGetJsonWithSingleHttpClient(path);
         }
         // Both sources are read the same way: userlist entries with base_user_id, base_user_name,
         // position, inline and avatar, and department entries with id, name and counts.
         JSONArray oaDataAsync = ActivityUtil.getJSONArrDataFromJson(jsonObject, "userlist");
         for (int i = 0; i < oaDataAsync.length(); i++) {
            JSONObject dataAsTemp = oaDataAsync.getJSONObject(i);
            PersonNode treeNode = new PersonNode();
            treeNode.id = ActivityUtil.getDataFromJson(dataAsTemp, "base_user_id");
            //只有一级节点的父级属性为空，其他的是其父级
            treeNode.parent = node;
            treeNode.name = ActivityUtil.getDataFromJson(dataAsTemp, "base_user_name");
            String main_base_user_id = ActivityUtil.getDataFromJson(dataAsTemp, "main_base_user_id");
            String main_base_user_name = ActivityUtil.getDataFromJson(dataAsTemp, "main_base_user_name");
            //主务的逻辑--待考虑
            if (isSelectedMode && !"3".equals(selectedType)) {
               if (StringUtils.isNotEmpty(main_base_user_id)) {
                  treeNode.id = main_base_user_id;
                  treeNode.realyShowName = treeNode.name;
                  treeNode.name = ActivityUtil.getDataFromJson(dataAsTemp, "main_base_user_name");
               }
            }
            treeNode.main_base_user_id = main_base_user_id;
            treeNode.main_base_user_name = main_base_user_name;
            treeNode.isLeaf = true;
            treeNode.corpid = corpid;
            //同时给属性在赋值给userId 属性 --好几个地方需要知道userId的
            treeNode.userId = treeNode.id;
            treeNode.baseUserName = ActivityUtil.getDataFromJson(dataAsTemp, "base_user_name");

            treeNode.position = ActivityUtil.getDataFromJson(dataAsTemp, "position");
            // -1 marks an inline value that is missing or not a number.
            treeNode.inline = NumberUtils.toInt(ActivityUtil.getDataFromJson(dataAsTemp, "inline"), -1);
            // Pre-checks a person already in HrmManager's data, so reloaded rows keep their
            // selected state.
            if (isSelectedMode && hrmsDatas.containsKey(treeNode.id)) {
               treeNode.isChecked = true;
            }

            //添加头像的信息
            String media_id = "";
            String show_color = "";
            String show_name = "";
            try {
               // getJSONObject throws when avatar is absent; the catch leaves the three avatar
               // fields empty.
               JSONObject avatarObject = dataAsTemp.getJSONObject("avatar");
               if (avatarObject != null) {
                  media_id = ActivityUtil.getDataFromJson(avatarObject, "media_id");
                  // The literal string "null" is treated as no media, so bindView falls back to
                  // aDefault or the text avatar.
                  if ("null".equals(media_id)) {
                     media_id = "";
                  }
                  //头像颜色
                  show_color = ActivityUtil.getDataFromJson(avatarObject, "show_color");
                  //头像名称
                  show_name = ActivityUtil.getDataFromJson(avatarObject, "show_name");
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
            treeNode.media_id = media_id;
            treeNode.show_color = show_color;
            treeNode.show_name = show_name;

            treeNode.englishName = ActivityUtil.getDataFromJson(dataAsTemp, "english_name");
            treeNode.telephone = ActivityUtil.getDataFromJson(dataAsTemp, "telephone");

            // Type 3 pre-checks a person whose user id matches any resend-selected conversation
            // target. It uses the raw base_user_id, because the switch to the main identity above
            // is skipped for type 3.
            if ("3".equals(selectedType)) {
               //--增加一个标识当前选中的状态
               String userid = MessageUtils.getUseridFormTarget(ActivityUtil.getDataFromJson(dataAsTemp, "base_user_id"));
               boolean alreadhas = false;
               for (UIConversation conversation : RongContext.getInstance().getResendSelectCons()) {
                  String id = MessageUtils.getUseridFormTarget(conversation.getConversationTargetId());
                  if (Objects.equals(userid, id)) {
                     alreadhas = true;
                     break;
                  }
               }
               if (alreadhas) {
                  treeNode.isChecked = true;
               }
            }
            nodes.add(treeNode);
         }
         //添加部门数据显示
         JSONArray department = ActivityUtil.getJSONArrDataFromJson(jsonObject, "department");
         for (int i = 0; i < department.length(); i++) {
            JSONObject dataAsTemp = department.getJSONObject(i);
            Node treeNode = new Node();
            treeNode.id = ActivityUtil.getDataFromJson(dataAsTemp, "id");

            // total_count drives the label suffix and the select-all limit check; inline_count
            // defaults to 0.
            treeNode.total_count = ActivityUtil.getDataFromJson(dataAsTemp, "total_count");
            treeNode.inline_count = NumberUtils.toInt(ActivityUtil.getDataFromJson(dataAsTemp, "inline_count"), 0);

            treeNode.parentId = node.id;
            //只有一级节点的父级属性为空，其他的是其父级
            treeNode.parent = node;
            treeNode.name = ActivityUtil.getDataFromJson(dataAsTemp, "name");
            //默认情况下的值是部门id
            treeNode.value = treeNode.id;
            // value and deptId both hold the department id.
            treeNode.deptId = treeNode.value;
            treeNode.corpid = corpid;

            if ("3".equals(selectedType)) {
               //--增加一个标识当前选中的状态
               String userid = MessageUtils.getUseridFormTarget(treeNode.id);
               for (UIConversation conversation : RongContext.getInstance().getResendSelectCons()) {
                  String id = MessageUtils.getUseridFormTarget(conversation.getConversationTargetId());
                  if (Objects.equals(userid, id)) {
                     treeNode.isChecked = true;
                     break;
                  }
               }
            }

            nodes.add(treeNode);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return nodes;
   }

   /**
    * Removes count rows starting at index. Each remove shifts the rest left, so the same index is
    * used every time: index 2 and count 3 drop what were rows 2, 3 and 4. index + count must not
    * exceed the size.
    */
   protected void removeAll(int index, int count) {
      for (int i = 0; i < count; i++) {
         datas.remove(index);
      }
      notifyItemRangeRemoved(index, count);
   }

   /**
    * Linear search by id, ignoring case; returns the first match, or -1 when none is found.
    */
   protected int getCurrentPosition(Node targetNode) {
      int indexOf = -1;
      for (int i = 0; i < datas.size(); i++) {
         if (targetNode.id.equalsIgnoreCase(datas.get(i).id)) {
            indexOf = i;
            break;
         }
      }
      return indexOf;
   }
}
