/*
 * Requests one index range of data rows for an id, and routes the reply into the repository's
 * dataList through a ResponseHandler2 with action 12.
 */
package app.viewmodel

class DataListLoader {
    val repository : app.viewmodel.MainViewModel
    val dataId : String
    val startIndex : Int
    val endIndex : Int

    public constructor(repository: app.viewmodel.MainViewModel, dataId: String, startIndex: Int, endIndex: Int) : super() {
        this.repository = repository
        this.dataId = dataId
        this.startIndex = startIndex
        this.endIndex = endIndex
    }

    fun load() : Unit {
        val cgmViewModel = repository
        // An empty or reversed range, such as start 5 and end 5, only logs an error and sends no
        // request.
        if (startIndex >= endIndex) {
            com.talrivan.blepro.utils.TalrivanBleLog.e("getDataList error " + this.startIndex + ", " + this.endIndex)
        }
        else {
            com.talrivan.cgm.retrofit.RemoteDataSource.getDataList(dataId, startIndex, endIndex, app.viewmodel.ResponseHandler2(cgmViewModel.repository, 12))
        }
        return
    }
}
