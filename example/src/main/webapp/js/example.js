// Calls ItemService.findItems on the server through the script of the service tag.
function findItems() {
	ItemService.findItems($("#name").val(), function(items) {
		$("#result").text($.toJSON(items));
	});
}
