/*
 * Lets the user pick a car brand and then a model, and shows the model last chosen. When the view
 * is created, the fragment wires its views, observes three view-model streams (request status,
 * brand data and per-brand car lists) and requests the brand data. Brand data fills a grid of hot
 * brands and an alphabetical list that mixes letter header rows with brand rows, and a letter
 * slide bar and a pinned letter header stay in step with that list. Picking a brand fetches that
 * brand's models page by page into carDetails and then opens a selection dialog. Picking a model
 * applies it, and the list and title re-read the saved model from AppPrefs.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CarModelChooseBinding;

import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.ultimatetv.entity.CarCharList;
import com.zaltatro.ultimatetv.entity.CarDetail;
import com.zaltatro.ultimatetv.entity.CarEQItem;
import com.zaltatro.ultimatetv.entity.CarList;
import com.zaltatro.ultimatetv.entity.CarModelData;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.widget.SlideBar;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.glide.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class CarModelChooseFragment extends BaseMvvmFragment<CarModelViewModel> {
    private static final String TAG = "CarModelChooseFragment";
    private CarModelChooseBinding binding;
    /**
     * Section letters in sorted order, rebuilt by flattenCarList; each header row's charPosition
     * is its index here, and the slide bar and the scroll listener both read it.
     */
    private List<String> letters = new LinkedList<>();
    private AllCarAdapter allAdapter;
    private HotCarAdapter hotAdapter;
    /**
     * Brand last clicked; showCarModelDialog reads its logo and brand name, so it must be set
     * before a car list result arrives.
     */
    private CarEQItem selectedCar;
    /**
     * One-based page of the current brand's car list; selectCarBrand resets it and the carListData
     * observer advances it.
     */
    int page = 1;
    /**
     * Models collected across pages for the current brand; cleared on each brand click and handed
     * whole to the dialog.
     */
    List<CarDetail> carDetails = new ArrayList<>();
    int brandId = 0;
    /**
     * The last carListData value already handled, so a value replayed to a new view is skipped.
     */
    private Object handledCarList;

    /**
     * Resets paging before the request so the observer collects only this brand's models, starting
     * again from page 1.
     */
    private void selectCarBrand(CarEQItem item) {
        page = 1;
        selectedCar = item;
        brandId = item.getId();
        carDetails.clear();
        mViewModel.loadCarList(brandId, page);
    }

    private void loadData() {
        KGLog.i(TAG, "load data");
        mViewModel.loadCarModels();
    }

    /**
     * Finds the first header row whose letter equals the selected one by a linear scan; if none
     * matches, scrollPos stays 0 and the list jumps to the top. Offset 0 puts the header at the
     * top edge.
     */
    private void scrollToLetter(String mSelectChar) {
        int scrollPos = 0;
        List<CarEQItem> itemList = allAdapter.getItems();
        for (int i = 0; i < allAdapter.getItemCount(); i++) {
            if (itemList.get(i).isChar && itemList.get(i).getBrand().equals(mSelectChar)) {
                scrollPos = i;
                break;
            }
        }
        // The layout manager is set in buildAllList, so this is null only before brand data has
        // arrived.
        if (binding.allRec.getLayoutManager() != null) {
            ((LinearLayoutManager) binding.allRec.getLayoutManager()).scrollToPositionWithOffset(scrollPos, 0);
        }
    }

    private void showSelectedCarText() {
        // The saved model is stored as JSON in AppPrefs; the title is set only when it parses to
        // an object, and is otherwise left as it is. The title joins a prefix, the brand name and
        // the model name.
        CarDetail lastSelectCar = GsonHelper.fromJsonClass(com.zaltatro.AppPrefs.getLastSelectCarModel(), CarDetail.class);
        if (lastSelectCar != null) {
            binding.title.setText("已选车型（".concat(lastSelectCar.getBrandName()).concat(lastSelectCar.getName()).concat(")").trim());
        }
    }

    /**
     * Stamps every model with the clicked brand's logo and name, which needs selectedCar to be
     * non-null. It also passes the saved model's id (0 when nothing is saved) so the dialog can
     * mark it.
     */
    private void showCarModelDialog(List<CarDetail> data) {
        CarDetail lastSelectCar = GsonHelper.fromJsonClass(com.zaltatro.AppPrefs.getLastSelectCarModel(), CarDetail.class);
        int selectedId = lastSelectCar != null ? lastSelectCar.getId() : 0;
        for (CarDetail datum : data) {
            datum.setBrandUrl(selectedCar.getLogo());
            datum.setBrandName(selectedCar.getBrand());
        }
        CarModelSelectDialog carModelSelectDialog = new CarModelSelectDialog(data, selectedCar.getBrand(), selectedId, new CarModelSelectDialog.CarModelSelectListener() {
            @Override
            public void onCarSelected(CarDetail carDetail) {
                // The chosen detail goes to CarEffectManager together with an effect item of type
                // -999. The adapter and the title then re-read the saved model from AppPrefs
                // rather than using carDetail directly.
                VipEffectItem vipEffectItem = new VipEffectItem("汽车专属音效", com.zaltatro.playerHD.R.drawable.eq_car_model, com.zaltatro.playerHD.R.drawable.eq_car_model_choose, com.zaltatro.playerHD.R.drawable.eq_car_model_large, false, false, 10);
                vipEffectItem.setType(-999);
                CarEffectManager.getInstance().applyCarModel(carDetail, vipEffectItem);
                allAdapter.refreshSelected();
                showSelectedCarText();
            }
        });
        carModelSelectDialog.setStyle(1, com.zaltatro.playerHD.R.style.UserVipDialogTheme);
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        carModelSelectDialog.show(getChildFragmentManager(), "CarModelPopDialog");
    }

    /**
     * LOADING shows the spinner and hides the error panel but leaves the content views as they
     * were. COMPLETED reveals the content, with allText shown only in landscape. ERROR hides the
     * content and shows the tappable error panel.
     */
    private void updateViewState(RequestStatus.RequestState state) {
        switch (state) {
            case LOADING:
                binding.loadingView.setVisibility(View.VISIBLE);
                binding.llNetError.setVisibility(View.GONE);
                break;
            case COMPLETED:
                binding.loadingView.setVisibility(View.GONE);
                binding.llNetError.setVisibility(View.GONE);
                binding.hotText.setVisibility(View.VISIBLE);
                if (isLandScape()) {
                    binding.allText.setVisibility(View.VISIBLE);
                }
                binding.hotRec.setVisibility(View.VISIBLE);
                binding.slideBar.setVisibility(View.VISIBLE);
                binding.allRecCon.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                binding.loadingView.setVisibility(View.GONE);
                binding.hotText.setVisibility(View.GONE);
                binding.allText.setVisibility(View.GONE);
                binding.hotRec.setVisibility(View.GONE);
                binding.allRecCon.setVisibility(View.GONE);
                binding.slideBar.setVisibility(View.GONE);
                binding.llNetError.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void buildAllList(List<CarCharList> allData) {
        KGLog.i(TAG, "BUILD ALL SIZE IS ");
        // A new adapter is built on every data delivery, and the flattened list also refills
        // letters as a side effect.
        allAdapter = new AllCarAdapter(flattenCarList(allData));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        binding.allRec.setLayoutManager(layoutManager);
        binding.allRec.setAdapter(allAdapter);
        // The listener reads the adapter and layout manager from the list in its constructor, so
        // it must be added after both have been set.
        binding.allRec.addOnScrollListener(new CharHeaderScrollListener(binding.allRec));
        allAdapter.notifyDataSetChanged();
    }

    private void setupSlideBar() {
        //基本数据init完成后设置
        if (binding == null) {
            return;
        }
        binding.slideBar.setLetters(letters);
        binding.slideBar.setOnSelectItemListener(new SlideBar.OnLetterSelectListener() {
            @Override
            public void onLetterSelected(int charIndex, String firstChar) {
                scrollToLetter(firstChar);
            }

            @Override
            public void onSelectFinished() {

            }
        });
        // Starts with "A" highlighted to match the top of the list.
        binding.slideBar.setSelect("A");
    }

    private void buildHotList(List<CarEQItem> hotData) {
        KGLog.i(TAG, "BUILD HOT SIZE IS " + hotData.size());
        hotAdapter = new HotCarAdapter(hotData);
        // Three columns in landscape and five in portrait; the portrait cell width in
        // onCreateViewHolder divides by the same five.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), isLandScape() ? 3 : 5);
        binding.hotRec.setLayoutManager(gridLayoutManager);
        binding.hotRec.setAdapter(hotAdapter);
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the sections in place by letter using String compareTo, then emits a header item for
     * each section followed by that section's brands. Example: sections B[x] and A[y, z] give
     * letters [A, B] and the rows [A header (charPosition 0), y, z, B header (charPosition 1), x].
     */
    private List<CarEQItem> flattenCarList(List<CarCharList> charLists) {
        letters.clear();
        Collections.sort(charLists, new Comparator<CarCharList>() {
            @Override
            public int compare(CarCharList o1, CarCharList o2) {
                return o1.getLetter().compareTo(o2.getLetter());
            }
        });
        List<CarEQItem> allList = new ArrayList<>(200);
        for (CarCharList charList : charLists) {
            letters.add(charList.getLetter());
            CarEQItem charItem = new CarEQItem();
            charItem.setBrand(charList.getLetter());
            charItem.isChar = true;
            charItem.charPosition = letters.size() - 1;
            allList.add(charItem);
            allList.addAll(charList.getInfo());
        }
        return allList;
    }

    private void observeViewModel() {
        // The observers use the view lifecycle, so they stop when onDestroyView nulls the binding.
        mViewModel.status.observe(getViewLifecycleOwner(), requestStatus -> {
            // 处理请求状态
            if (requestStatus.state == RequestStatus.RequestState.LOADING) {
                updateViewState(RequestStatus.RequestState.LOADING);
            } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
                updateViewState(RequestStatus.RequestState.COMPLETED);
            } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                updateViewState(RequestStatus.RequestState.ERROR);
            }
        });
        mViewModel.carModelData.observe(getViewLifecycleOwner(), carModelData -> {
            // 处理数据更新
            KGLog.i(TAG, "load data callback");
            // A result with null data leaves the existing lists and slide bar untouched.
            if (carModelData.getData() != null) {
                buildHotList(carModelData.getData().getHot_list());
                buildAllList(carModelData.getData().getList());
                // Posted so the slide bar is set up after the current layout pass.
                binding.slideBar.post(new Runnable() {
                    @Override
                    public void run() {
                        setupSlideBar();
                    }
                });
            }
        });

        mViewModel.carListData.observe(getViewLifecycleOwner(), carList -> {
            // LiveData hands its last value to an observer registered for a new view. The identity
            // check stops that page from being appended again and the dialog from reopening.
            if (carList == handledCarList) {
                return;
            }
            handledCarList = carList;
            // Appends the page, then opens the dialog once a page comes back empty or the
            // collected count reaches total; otherwise it requests the next page. Example: total
            // 45 with pages of 20 gives 20, then 40, then 45, so three requests are made and the
            // dialog opens after the third.
            if (carList.getData() != null && carList.getData().getList() != null) {
                carDetails.addAll(carList.getData().getList());
                if (carList.getData().getList().size() == 0 || carDetails.size() >= carList.getData().getTotal()) {
                    showCarModelDialog(carDetails);
                } else {
                    page++;
                    mViewModel.loadCarList(brandId, page);
                }
            } else {
                // A result without data or list opens the dialog with whatever has been collected
                // so far, which may be nothing.
                showCarModelDialog(carDetails);
            }
        });
        // Fills the title from AppPrefs at once, before any request completes.
        showSelectedCarText();
    }

    /**
     * Grid of popular brands; a click starts the same brand selection as the full list.
     */
    private class HotCarAdapter extends RecyclerView.Adapter<HotCarAdapter.HotCarViewHolder> {
        private List<CarEQItem> items;

        public HotCarAdapter(List<CarEQItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public HotCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(com.zaltatro.playerHD.R.layout.item_car_model_hot, parent, false);
            // Landscape cells keep the size given by the layout; portrait cells are made square.
            if (!isLandScape()) {
                View itemContainer = view.findViewById(com.zaltatro.playerHD.R.id.item_container);
                // portrait: five square cells per row
                int dp = binding.hotRecCon.getWidth() / 5;
                itemContainer.setLayoutParams(new RelativeLayout.LayoutParams(dp, dp));
            }
            return new HotCarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HotCarViewHolder holder, int position) {
            holder.getNameView().setText(items.get(position).getBrand());
            ImageLoader.loadImage(items.get(position).getLogo(), -1, holder.getLogoView());
            // The click captures the position bound here and selects the brand at that position.
            holder.getRootView().setOnClickListener(v -> onItemClick(position, v));
            // Dividers depend on the grid shape. In landscape (three columns), the right line is
            // hidden on every third cell (positions 2, 5, 8 and so on) and the bottom line on the
            // last item. In portrait the layout assumes two rows of five: positions 0 to 3 show
            // both lines, 4 ends the first row, 5 to 8 show only the right line and 9 shows
            // neither.
            if (isLandScape()) {
                if ((position + 1) % 3 == 0) {
                    holder.getRightLine().setVisibility(View.GONE);
                }
                if ((position + 1) == items.size()) {
                    holder.getBottomLine().setVisibility(View.GONE);
                }
            } else {
                if (position <= 3) {
                    holder.getRightLine().setVisibility(View.VISIBLE);
                    holder.getBottomLine().setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    holder.getBottomLine().setVisibility(View.VISIBLE);
                    holder.getRightLine().setVisibility(View.GONE);
                } else if (position == 9) {
                    holder.getRightLine().setVisibility(View.GONE);
                    holder.getBottomLine().setVisibility(View.GONE);
                } else {
                    holder.getRightLine().setVisibility(View.VISIBLE);
                    holder.getBottomLine().setVisibility(View.GONE);
                }
            }
        }

        private void onItemClick(int position, View view) {
            selectCarBrand(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class HotCarViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final ImageView logoView;
            private final View rootView;
            private final View rightLine;
            private final View bottomLine;

            public HotCarViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(com.zaltatro.playerHD.R.id.text);
                logoView = itemView.findViewById(com.zaltatro.playerHD.R.id.img);
                rootView = itemView;
                rightLine = itemView.findViewById(com.zaltatro.playerHD.R.id.right_line);
                bottomLine = itemView.findViewById(com.zaltatro.playerHD.R.id.bottom_line);
            }

            public View getRightLine() {
                return rightLine;
            }

            public View getBottomLine() {
                return bottomLine;
            }

            public View getRootView() {
                return rootView;
            }

            public ImageView getLogoView() {
                return logoView;
            }

            public TextView getNameView() {
                return nameView;
            }
        }
    }

    /**
     * Binds the mixed list of letter header rows and brand rows. selectedDetail caches the saved
     * model, read at construction and again by refreshSelected.
     */
    private class AllCarAdapter extends RecyclerView.Adapter<AllCarAdapter.AllCarViewHolder> {
        private List<CarEQItem> items;
        private CarDetail selectedDetail;

        public AllCarAdapter(List<CarEQItem> items) {
            this.items = items;
            selectedDetail = GsonHelper.fromJsonClass(com.zaltatro.AppPrefs.getLastSelectCarModel(), CarDetail.class);
        }

        /**
         * Returns the header's index into letters, or -1 for brand rows.
         */
        public int getSectionPosition(int position) {
            if (isCharPosition(position)) {
                return items.get(position).charPosition;
            }
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a header row and 1 a brand row; both inflate the same layout.
            if (items.get(position).isChar) {
                return 0;
            } else {
                return 1;
            }
        }

        @NonNull
        @Override
        public AllCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(com.zaltatro.playerHD.R.layout.item_car_model_all, parent, false);
            // In portrait the selected-model text gets a 55dp right margin, converted to pixels.
            if (!isLandScape()) {
                TextView textView = view.findViewById(com.zaltatro.playerHD.R.id.select_text);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.rightMargin = SystemUtils.dip2px(55.0F);
                textView.setLayoutParams(layoutParams);
            }
            return new AllCarViewHolder(view);
        }

        /**
         * Returns the letter for a header row and an empty string for a brand row.
         */
        public String getBrandAt(int position) {
            if (isCharPosition(position)) {
                return items.get(position).getBrand();
            } else {
                return "";
            }
        }

        public void refreshSelected() {
            selectedDetail = GsonHelper.fromJsonClass(com.zaltatro.AppPrefs.getLastSelectCarModel(), CarDetail.class);
            // Rebinds every row so the selected-model label moves to the newly saved brand.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull AllCarViewHolder holder, int position) {
            CarEQItem item = items.get(position);
            if (item.isChar) {
                holder.getCharText().setText(item.getBrand());
                holder.getRootView().setBackgroundColor(Color.parseColor("#28282d"));
            } else {
                holder.getNameView().setText(items.get(position).getBrand());
                ImageLoader.loadImage(items.get(position).getLogo(), -1, holder.getLogoView());
                holder.getRootView().setOnClickListener(v -> onItemClick(position, v));
            }
            // Hidden first because holders are recycled. It is then shown with the model name only
            // when the saved model's brand name equals this row's brand; header rows compare their
            // letter instead.
            holder.getSelectText().setVisibility(View.GONE);
            if (selectedDetail != null && selectedDetail.getBrandName().equals(item.getBrand())) {
                holder.getSelectText().setText(selectedDetail.getName());
                holder.getSelectText().setVisibility(View.VISIBLE);
            }
        }

        private void onItemClick(int i, View v) {
            selectCarBrand(items.get(i));
        }

        public List<CarEQItem> getItems() {
            return items;
        }

        public boolean isCharPosition(int i) {
            return items.get(i).isChar;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class AllCarViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final ImageView logoView;
            private final View rootView;
            private final TextView charText;
            private final TextView selectText;

            public AllCarViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(com.zaltatro.playerHD.R.id.text);
                logoView = itemView.findViewById(com.zaltatro.playerHD.R.id.img);
                rootView = itemView;
                charText = itemView.findViewById(com.zaltatro.playerHD.R.id.char_text);
                selectText = itemView.findViewById(com.zaltatro.playerHD.R.id.select_text);
            }

            public View getRootView() {
                return rootView;
            }

            public ImageView getLogoView() {
                return logoView;
            }

            public TextView getNameView() {
                return nameView;
            }

            public TextView getCharText() {
                return charText;
            }

            public TextView getSelectText() {
                return selectText;
            }
        }
    }

    /**
     * Keeps the overlay letter header (char_container, found from the root view) and the slide bar
     * in step with the first visible section. The header height is read once, at construction.
     */
    private class CharHeaderScrollListener extends RecyclerView.OnScrollListener {
        private final AllCarAdapter allAdapter;
        private final LinearLayoutManager layoutManager;

        private final View charContainer;
        private final int headerHeight;
        private final TextView charText;

        public CharHeaderScrollListener(RecyclerView list) {
            allAdapter = (AllCarAdapter) list.getAdapter();
            layoutManager = (LinearLayoutManager) list.getLayoutManager();
            charContainer = list.getRootView().findViewById(com.zaltatro.playerHD.R.id.char_container);
            headerHeight = charContainer.getHeight();
            charText = charContainer.findViewById(com.zaltatro.playerHD.R.id.char_text);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                // If the row after the first visible one is a header, that incoming header pushes
                // the overlay up to y = top - headerHeight once its top is within headerHeight.
                // Example: a height of 40 and a top of 25 give y = -15. When scrolling up (dy <
                // 0), the overlay and the slide bar show the previous section's letter, found as
                // the incoming header's index minus one.
                int currentPos = layoutManager.findFirstVisibleItemPosition();
                if (allAdapter.isCharPosition(currentPos + 1)) {
                    View nextPosView = recyclerView.getChildAt(1);
                    if (nextPosView.getTop() <= headerHeight) {
                        charContainer.setY(nextPosView.getTop() - headerHeight);
                    }
                    if (dy < 0) {
                        int index = allAdapter.getSectionPosition(currentPos + 1);
                        charText.setText(letters.get(index - 1));
                        binding.slideBar.setSelect(letters.get(index - 1));
                    }
                } else if (allAdapter.isCharPosition(currentPos)) {
                    charContainer.setY(0);
                    charText.setText(allAdapter.getBrandAt(currentPos));
                    binding.slideBar.setSelect(allAdapter.getBrandAt(currentPos));
                }
            } catch (Exception e) {
                KGLog.d(TAG, "Exception:" + e.getMessage());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CarModelChooseBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            if (binding.allRec != null) {
                binding.allRec.setAdapter(null);
                allAdapter = null;
            }
        }
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        initViews(view);
        observeViewModel();
        loadData();
    }

    /**
     * Hides the loading view's loading state, hooks up close and retry, and rounds the list
     * container's corners.
     */
    public void initViews(View view) {
        binding.loadingView.setLoadingHidden(false);
        binding.back.setOnClickListener(this::onCloseClick);
        binding.allRecCon.setRadius(10);
        binding.llNetError.setOnClickListener(this::onRetryClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Retrying repeats the brand data request, which emits LOADING again through the status
     * observer.
     */
    private void onRetryClick(View view) {
        loadData();
    }
}
